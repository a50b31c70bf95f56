/*
 * Sends a byte command over a short-lived TCP connection and hands the text reply to a listener on
 * the UI thread. The sendCmdData overloads all funnel into the five-argument form, which can show
 * a shared loading dialog and then calls runCmd with a fixed endpoint. sendAppToGwCmd goes
 * straight to runCmd with a caller-supplied address and no dialog. runCmd connects, writes and
 * reads once on a background AsyncTask, then dismisses the dialog and passes the command code,
 * reply and any exception to OnSocketResponseListener.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import com.elvavik.icare.R;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import zuo.biao.library.util.StringUtil;

public class SocketManager {

    private Context context;
    /**
     * Created on first use and reused by every later call, so one dialog instance serves all
     * requests made through this manager.
     */
    private ZLoadingDialog progressDialog;

    public SocketManager() {
    }

    /**
     * The int-resource sendCmdData overloads and the dialog need this constructor, since they read
     * resources and build the dialog from context; the no-argument form leaves it null.
     */
    public SocketManager(Context context) {
        this.context = context;
    }

    /**
     * Passing time 0 makes runCmd fall back to its 10-second timeouts.
     */
    public void sendAppToGwCmd(String ip, int port, byte[] data, int cmdCode, OnSocketResponseListener mOnSocketResponseListener) {
        runCmd(ip, port, data, cmdCode, 0, mOnSocketResponseListener);
    }

    public void sendCmdData(byte[] data, int cmdCode, String message, OnSocketResponseListener mOnSocketResponseListener) {
        sendCmdData(data, cmdCode, message, 0, mOnSocketResponseListener);
    }

    public void sendCmdData(byte[] data, int cmdCode, int messageres, OnSocketResponseListener mOnSocketResponseListener) {
        sendCmdData(data, cmdCode, context.getResources().getString(messageres), 0, mOnSocketResponseListener);
    }

    public void sendCmdData(byte[] data, int cmdCode, int messageres, int time, OnSocketResponseListener mOnSocketResponseListener) {
        sendCmdData(data, cmdCode, context.getResources().getString(messageres), time, mOnSocketResponseListener);
    }

    /**
     * An empty message skips the dialog, but onPostExecute still dismisses any dialog that an
     * earlier call left in progressDialog.
     */
    public void sendCmdData(byte[] data, int cmdCode, String message, int time, OnSocketResponseListener mOnSocketResponseListener) {
        if (!StringUtil.isEmpty(message)) {
            if (progressDialog == null) {
                progressDialog = new ZLoadingDialog(context);
            }
            progressDialog.setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE);
            progressDialog.setLoadingColor(ContextCompat.getColor(context, R.color.orangebg));
            progressDialog.setHintTextSize(14);
            progressDialog.setHintTextColor(ContextCompat.getColor(context, R.color.orangebg));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setHintText(message);
            progressDialog.show();
        }
        // This path always targets the fixed endpoint, never a caller-supplied one.
        runCmd("203.0.113.10", 25001, data, cmdCode, time, mOnSocketResponseListener);
    }

    /**
     * time is in milliseconds and serves as both the connect timeout and the read timeout; 0 means
     * 10000 ms for both.
     */
    public void runCmd(final String ip, final int port, final byte[] sendData, final int cmdCode, final int time, final OnSocketResponseListener mOnSocketResponseListener) {
        new AsyncTask<Void, Void, java.lang.Exception>() {
            // Written on the background thread and read in onPostExecute; stays null when the
            // exchange throws before the read completes.
            String result;

            @Override
            protected Exception doInBackground(Void... params) {
                Socket socket = new Socket();
                java.lang.Exception returnExeption = null;
                try {
                    // The host and port are taken from Hosts for the given pair rather than used
                    // directly.
                    SocketAddress endpoint = new InetSocketAddress(Hosts.host(ip, port), Hosts.port(ip, port));
                    if (time != 0) {
                        socket.connect(endpoint, time);
                        socket.setSoTimeout(time);
                    } else {
                        socket.connect(endpoint, 10 * 1000);
                        socket.setSoTimeout(10 * 1000);
                    }

                    OutputStream os = socket.getOutputStream();
                    os.write(sendData);
                    InputStream is = socket.getInputStream();
                    byte[] btBuffer = new byte[2048];
                    // Only one read is made, so the reply is whatever arrives first, at most 2048
                    // bytes; a reply split across segments is cut short.
                    int readLen = is.read(btBuffer);
                    // read returns -1 at end of stream, which Math.max turns into an empty string;
                    // bytes are decoded with the platform default charset.
                    result = new String(btBuffer, 0, Math.max(readLen, 0));
                    socket.close();
                } catch (java.lang.Exception e) {
                    returnExeption = e;
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        // If closing also fails, the close exception replaces the original one
                        // handed to the listener.
                        returnExeption = e1;
                    }
                }
                return returnExeption;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mOnSocketResponseListener != null) {
                    mOnSocketResponseListener.onSocketResponse(cmdCode, result, e);
                }
            }
        }.execute();
    }

}
