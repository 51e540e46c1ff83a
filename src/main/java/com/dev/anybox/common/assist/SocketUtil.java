/*
 * Wraps one shared SocketClient in a lazily created singleton. from() sets the remote address and
 * timeout, the chained setters configure charset, heartbeat and packet framing, and the static
 * connect, send and disconnect calls all act on that same client. from() must run before any
 * static method, because until then the client field is null. send wraps a command name and a map
 * of values into one JSON string and can register status, sending and receiving callbacks along
 * the way.
 */
package com.dev.anybox.common.assist;

import com.alibaba.fastjson.JSONObject;
import com.dev.anybox.modules.socketclient.SocketClient;
import com.dev.anybox.modules.socketclient.helper.SocketClientDelegate;
import com.dev.anybox.modules.socketclient.helper.SocketClientReceivingDelegate;
import com.dev.anybox.modules.socketclient.helper.SocketClientSendingDelegate;
import com.dev.anybox.modules.socketclient.helper.SocketPacketHelper;
import com.dev.anybox.modules.socketclient.util.CharsetUtil;

import java.util.TreeMap;

public class SocketUtil {
    /**
     * Static, so every SocketUtil call shares this one client; the constructor creates it once and
     * afterwards only reapplies the address settings.
     */
    private static SocketClient mSocketClient;
    private static SocketUtil mSoket;
    private final static String TAG  = SocketUtil.class.getName();
    private SocketUtil(String ip, String port, int timeOut){
        if(mSocketClient == null){
            mSocketClient = new SocketClient();
        }
        mSocketClient.getAddress().setRemoteIP(ip);
        mSocketClient.getAddress().setRemotePort(port);
        mSocketClient.getAddress().setConnectionTimeout(timeOut);
    }

    public static SocketUtil from(String ip, String port, int timeOut){
        if(mSoket == null){
            // Only the first call constructs; later calls return the existing instance and ignore
            // their ip, port and timeout, so from() cannot change the address.
            mSoket = new SocketUtil(ip,port,timeOut);
        }
        return mSoket;
    }

    /**
     * Returns null until from() has been called.
     */
    public static SocketUtil getSocketClient(){
      return mSoket;
    }

    public static void connect(){
        mSocketClient.connect();
    }

    public static void disConnect(){
        mSocketClient.disconnect();
    }

    /**
     * 设置发送数据的编码
     * @param charsetName
     * @return
     */
    public SocketUtil setCharsetName(String charsetName){
        mSocketClient.setCharsetName(charsetName);
        return this;
    }

    /**
     * 设置心跳包的发送、接收数据和间隔，并启用定时发送心跳包
     */
    public SocketUtil setHeartData(String sendData, String receiveData, int interval){
        // The heartbeat strings are encoded as UTF-8 here, whatever charset was passed to
        // setCharsetName, and this call also switches heartbeat sending on.
        mSocketClient.getHeartBeatHelper().setDefaultSendData(CharsetUtil.stringToData(sendData, "UTF-8"));
        mSocketClient.getHeartBeatHelper().setDefaultReceiveData(CharsetUtil.stringToData(receiveData, "UTF-8"));
        mSocketClient.getHeartBeatHelper().setHeartBeatInterval(interval);
        mSocketClient.getHeartBeatHelper().setSendHeartBeatEnabled(true);
        return this;
    }
    public SocketUtil setTrailerData(String sendTrailer, String receiveTrailer){
        // Selects the AutoReadToTrailer read strategy and sets the trailer bytes for outgoing and
        // incoming packets, both encoded as UTF-8.
        mSocketClient.getSocketPacketHelper().setReadStrategy(SocketPacketHelper.ReadStrategy.AutoReadToTrailer);
        mSocketClient.getSocketPacketHelper().setSendTrailerData(CharsetUtil.stringToData(sendTrailer,"UTF-8"));
        mSocketClient.getSocketPacketHelper().setReceiveTrailerData(CharsetUtil.stringToData(receiveTrailer,"UTF-8"));
        return this;
    }

    public SocketUtil setHeaderData(String sendHeader,String receiveHeader){
        // Sets header bytes only; unlike setTrailerData, it leaves the read strategy unchanged.
        mSocketClient.getSocketPacketHelper().setSendHeaderData(CharsetUtil.stringToData(sendHeader,"UTF-8"));
        mSocketClient.getSocketPacketHelper().setReceiveHeaderData(CharsetUtil.stringToData(receiveHeader,"UTF-8"));
        return this;
    }


    /**
     * Each non-null delegate is registered on the shared client before the string is sent; null
     * ones are skipped, so callers pass only the callbacks they need.
     */
    public static void send(
            String cmd,
            TreeMap<String, Object> data,
            SocketClientDelegate socketClientDelegate,
            SocketClientSendingDelegate socketClientSendingDelegate,
            SocketClientReceivingDelegate socketClientReceivingDelegate
    ) {
        //注册连接状态回调
        if (socketClientDelegate != null) {
            mSocketClient.registerSocketClientDelegate(socketClientDelegate);
        }
        //注册发送数据的状态回调
        if (socketClientSendingDelegate != null) {
            mSocketClient.registerSocketClientSendingDelegate(socketClientSendingDelegate);
        }
        //注册接收数据的回调
        if (socketClientReceivingDelegate != null) {
            mSocketClient.registerSocketClientReceiveDelegate(socketClientReceivingDelegate);
        }

        // Example: cmd "login" with data {name=a} is sent as one JSON object with cmd "login" and
        // data {"name":"a"}.
        JSONObject object = new JSONObject();
        object.put("cmd",cmd);
        JSONObject objData = new JSONObject(data);
        object.put("data",objData);
        mSocketClient.sendString(object.toString());
    }

    /**
     * These remove methods are the counterparts of the registrations made in send.
     */
    public static void removeSocketClientDelegate(SocketClientDelegate socketClientDelegate){
        mSocketClient.removeSocketClientDelegate(socketClientDelegate);
    }

    public static void removeSocketClientSendingDelegate(SocketClientSendingDelegate socketClientSendingDelegate){
        mSocketClient.removeSocketClientSendingDelegate(socketClientSendingDelegate);
    }
    public static void removeSocketClientReceiveDelegate(SocketClientReceivingDelegate socketClientReceivingDelegate){
        mSocketClient.removeSocketClientReceiveDelegate(socketClientReceivingDelegate);
    }

}
