/*
 * Runs one status query to the gateway on a background thread. ServerJsonData builds the request
 * JSON from the SID stored in the app's shared values and a GateWayTools for the gateway. The
 * request goes over a new TCP socket, one reply is read, and the handler gets what=2 with the
 * reply text in obj, or empty message 0 on any exception. The socket is closed in finally whether
 * or not the exchange worked.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.GateWayData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 状态检测runnable
 *
 */
public class DefenseRunnable implements Runnable {
    /**
     * Receives the what=2 reply or the 0 failure signal.
     */
    private Handler handler;
    private GateWayData data;
    private ServerJsonData jsonData;
    private GateWayTools tools;
    private Socket socket;

    public DefenseRunnable(Context context, Handler handler, GateWayData data) {
        this.handler = handler;
        this.data = data;
        tools = new GateWayTools(context, data);
        jsonData = new ServerJsonData(Zksmart.zksmart.getShareVlues("SID"), tools);
    }

    @Override
    public void run() {
        try {
            socket = new Socket("192.168.1.50", 25001);
            // A reply slower than 20 seconds makes read throw, which ends in message 0.
            socket.setSoTimeout(20000);
            String jsonData = this.jsonData.getJsonData();
            byte[] by = jsonData.getBytes();
            OutputStream os = socket.getOutputStream();
            os.write(by);
            byte[] buf = new byte[1024];
            InputStream is = socket.getInputStream();
            // A single read of up to 1024 bytes, so a longer reply, or one split across packets,
            // is cut to the first chunk. At end of stream read returns -1, which is clamped to 0
            // and gives an empty string.
            int n = is.read(buf);
            String str = new String(buf, 0, n > 0 ? n : 0);
            Message msg = Message.obtain();
            msg.obj = str;
            msg.what = 2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
