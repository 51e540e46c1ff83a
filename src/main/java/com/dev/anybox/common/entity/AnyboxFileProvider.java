/*
 * Subclass of the support-library FileProvider that adds no behavior of its own.
 */
package com.dev.anybox.common.entity;

import android.support.v4.content.FileProvider;

public class AnyboxFileProvider extends FileProvider {
}
