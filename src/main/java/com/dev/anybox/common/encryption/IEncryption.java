/*
 * Contract for reversible string transforms, each direction taking the content and optionally a
 * named character encoding, and free to throw any exception.
 */
package com.dev.anybox.common.encryption;

public interface IEncryption {
    public String encrypt(String content) throws Exception;

    public String encrypt(String content, String encoding) throws Exception;

    public String decrypt(String content) throws Exception;

    public String decrypt(String content, String encoding) throws Exception;
}
