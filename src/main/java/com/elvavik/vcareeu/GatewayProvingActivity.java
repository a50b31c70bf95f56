/*
 * Checks a gateway password and then moves on to the next setup screen, working in one of two
 * modes chosen in initView from the launching intent's extras. In "wifi" mode, short-lived threads
 * send TCP packets and read one reply. In "cable" mode, a looper thread sends UDP datagrams on a
 * static DatagramSocket, and a receiver thread reads the replies on that same socket. Replies are
 * matched by the text they contain, such as "000PWOK", "000OK" or "000ERROR". Worker threads hand
 * results back to the main thread through handler message codes or posted runnables, which show
 * errors or start the next activity.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.Hosts;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.TcpPacket;
import com.elvavik.vcareeu.view.DialogFactory;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.wifi.WifiAdmin;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class GatewayProvingActivity extends Activity implements View.OnClickListener {
    /**
     * Size of each UDP receive buffer in ReceiveData; a longer datagram is cut to 1000 bytes by
     * DatagramSocket.receive.
     */
    private static final int BUFFER_SIZE = 1000;
    /**
     * Reassigned by whichever TCP worker thread is running, so two overlapping clicks share this
     * one field.
     */
    private Socket socket, socket1;
    private Button commit, cancel;
    private EditText et_gw_psk;
    private LinearLayout wifi_pw;
    private TextView cable_pw;
    /**
     * flag steers two branches: "old_wifi" skips the IP step after the password is accepted, and
     * "ap_mode" makes cancel reconnect to the saved network before leaving.
     */
    private String ip_address, mac_address, ssid, password, flag;
    /**
     * Address string sent to the gateway in the IP packet, both by setIP and by the UDP receiver
     * on "000PWOK".
     */
    private String IP;
    /**
     * Either "wifi" or "cable", fixed once in initView; it selects TCP or UDP in every click path.
     */
    private String mode;
    private WifiAdmin wifiAdmin;
    private boolean wait = false;
    /**
     * Set to 1 when the Wi-Fi reconnect poll gives up; the next cancel click then goes straight to
     * the device list without sending anything, and resets it to 0.
     */
    private int retryflag = 0;
    /**
     * Created on the udpBroadCast thread's looper; each message sent to it transmits the current
     * data as one datagram. It stays null until that thread has prepared its looper, so a click
     * before then sends nothing.
     */
    private Handler mhandler;
    /**
     * Static and shared by the broadcaster, the receiver, handler cases 7 and 8, and onDestroy; it
     * is bound to local port 25000.
     */
    public static DatagramSocket datagramSocket;
    private InetAddress inetAddress;
    private DatagramPacket packetToSend;
    private udpBroadCast udpBroadCast;
    private ReceiveData receiveData;

    /**
     * Int read from the "ssid_saved" extra with default 0, passed to WifiAdmin.connectWifi and
     * forwarded to SetNameActivity.
     */
    private int ssid_saved;
    /**
     * Poll counter for runnable_wifi; reaching exactly 300 at 50 ms per try is about 15 s of
     * waiting.
     */
    private int i = 0;
    /**
     * Set when the exit packet is sent in cable mode, so the receiver routes a later "000OK" to
     * the device list instead of the naming screens.
     */
    private boolean isExit = false;
    private LoadingDialog dialog;
    /**
     * True between onResume and onPause; the failure dialog for message 3 is shown only while this
     * is true.
     */
    private boolean isRunning = true;
    // 3: connection failed, 51: wrong password, 5: open Wi-Fi settings,
    // 7/8: gateway accepted over UDP
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loading is stopped first in every case so the spinner never stays over the
                // error.
                case 3:
                    dialog.stopLoading();
                    if (isRunning) {
                        DialogFactory dialogFactory = new DialogFactory(GatewayProvingActivity.this);
                        dialogFactory.psError();
                    }
                    break;
                // Sent for a TCP reply without "000PWOK" and for a UDP "000ERROR"; the activity
                // stays open so the user can retry.
                case 51:
                    dialog.stopLoading();
                    Toast password_error = Toast.makeText(GatewayProvingActivity.this,
                            getString(R.string.password_error), Toast.LENGTH_LONG);
                    password_error.show();
                    break;
                case 5:
                    // Cancels the pending poll; without this, the runnable_wifi loop would keep
                    // rescheduling itself after giving up.
                    handler.removeCallbacks(runnable_wifi);

                    // Above API 10 the Wi-Fi settings page is opened directly; older versions get
                    // the general settings screen.
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                    break;
                case 7:
                    // The receiver thread also closes this socket after leaving its loop; closing
                    // an already closed DatagramSocket has no effect.
                    if (datagramSocket != null) {
                        datagramSocket.close();
                    }
                    Intent intent = new Intent(GatewayProvingActivity.this, SetNameActivity.class);
                    intent.putExtra("mac", mac_address);
                    intent.putExtra("ip", ip_address);
                    startActivity(intent);
                    break;
                // Chosen by the receiver when mac_address equals "000000000000"; otherwise it
                // sends 7.
                case 8:
                    if (datagramSocket != null) {
                        datagramSocket.close();
                    }
                    Intent intent_ap_mode = new Intent(GatewayProvingActivity.this, ChangeMacActivity.class);
                    intent_ap_mode.putExtra("mac", mac_address);
                    intent_ap_mode.putExtra("ip", ip_address);
                    startActivity(intent_ap_mode);
                    break;

            }
        }
    };
    /**
     * Forwards every extra collected in initView to SetNameActivity and finishes this activity so
     * Back does not return here. It is posted after the IP step, or right away when flag is
     * "old_wifi".
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Intent in = new Intent(GatewayProvingActivity.this, SetNameActivity.class);
            in.putExtra("ssid", ssid);
            in.putExtra("password", password);
            in.putExtra("ssid_saved", ssid_saved);
            in.putExtra("mac", mac_address);
            in.putExtra("ip", ip_address);
            in.putExtra("flag", flag);
            startActivity(in);
            GatewayProvingActivity.this.finish();
        }
    };
    /**
     * Posted 700 ms after the password is accepted, so setIP's worker thread starts from the main
     * thread.
     */
    Runnable runSetIp = new Runnable() {
        @Override
        public void run() {
            setIP();
        }
    };
    /**
     * Leaves for the device list without finishing this activity itself, then calls cancel() on
     * Zksmart.zksmart.
     */
    Runnable runnable2 = new Runnable() {
        public void run() {
            Intent in = new Intent(GatewayProvingActivity.this, ActivityDevices.class);
            startActivity(in);
            Zksmart.zksmart.cancel();
        }
    };

    // Polls every 50 ms until Wi-Fi is connected; gives up after 300 tries
    Runnable runnable_wifi = new Runnable() {
        // Runs on the main thread; once connected it posts runnable2 and returns without
        // rescheduling, which ends the poll.
        public void run() {
            if (isWifiConnected(GatewayProvingActivity.this)) {
                handler.post(runnable2);
                return;
            } else {
                i++;
                // Counting the 500 ms first delay set in the cancel path, giving up happens after
                // about 15.5 s.
                if (i == 300) {
                    dialog.stopLoading();
                    retryflag = 1;
                    Toast.makeText(GatewayProvingActivity.this, R.string.SetNameActivity_connect_wifi_failed, Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(5);
                }
            }
            // This still runs on the giving-up pass; message 5 is queued without delay ahead of
            // this 50 ms post, and its removeCallbacks drops it.
            handler.postDelayed(runnable_wifi, 50);
        }
    };
    /**
     * Cable mode has no reply-driven stop for the spinner, so it is dismissed 3 s after sending
     * regardless of the outcome.
     */
    Runnable runnable_dialog = new Runnable() {
        public void run() {
            dialog.stopLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_gateway_proving);
        // Assigned before initView because the cable-mode receiver started there may send it as
        // soon as "000PWOK" arrives.
        IP = "203.0.113.10";
        dialog = new LoadingDialog(this);
        initView();
        wifiAdmin = new WifiAdmin(this);
    }

    /**
     * The intent must carry extras; a non-null "ssid" extra selects wifi mode and reads all the
     * Wi-Fi fields, while anything else reads only mac and ip.
     */
    private void initView() {
        commit = (Button) findViewById(R.id.commit);
        cancel = (Button) findViewById(R.id.cancel_gateway);
        wifi_pw = (LinearLayout) findViewById(R.id.wifi_pw);
        cable_pw = (TextView) findViewById(R.id.cable_pw);
        commit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        et_gw_psk = (EditText) findViewById(R.id.et_gw_psk);
        et_gw_psk.setText("123456");
        if (getIntent().getExtras().getString("ssid") != null) {
            ip_address = getIntent().getExtras().getString("ip");
            mac_address = getIntent().getExtras().getString("mac");
            ssid = getIntent().getExtras().getString("ssid");
            password = getIntent().getExtras().getString("password");
            ssid_saved = getIntent().getIntExtra("ssid_saved", 0);
            flag = getIntent().getExtras().getString("flag");
            // A missing "ssid_saved" extra becomes 0.
            mode = "wifi";
        } else {
            mac_address = getIntent().getExtras().getString("mac");
            ip_address = getIntent().getExtras().getString("ip");
            // Cable mode hides the Wi-Fi password row and shows the cable text instead.
            wifi_pw.setVisibility(View.GONE);
            cable_pw.setVisibility(View.VISIBLE);
            mode = "cable";
        }
        // Only cable mode starts the UDP thread, so udpBroadCast stays null in wifi mode, and the
        // cable branches in onClick depend on that.
        if (mode.equals("cable")) {
            udpBroadCast = new udpBroadCast();
            udpBroadCast.start();
        }
    }

    /**
     * Builds the IP packet on the calling thread, then a worker sends it over TCP with a 5 s read
     * timeout. The reply text is not inspected: a reply, an unknown host and an I/O error or
     * timeout each post runnable, so the flow moves on to SetNameActivity either way.
     */
    public void setIP() {
        byte[] datas1 = new TcpPacket(GatewayProvingActivity.this, mac_address, IP).getHexIPBytes().toByteArray();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Hosts.host and Hosts.port derive the endpoint from ip_address and 25000; the
                    // same pair is used on every TCP path.
                    socket = new Socket(Hosts.host(ip_address, 25000), Hosts.port(ip_address, 25000));
                    socket.setSoTimeout(5000);
                    OutputStream outputStream = socket.getOutputStream();
                    outputStream.write(datas1);
                    InputStream inputStream = socket.getInputStream();
                    byte[] bytes = new byte[512];
                    // A single read of at most 512 bytes, so only the first segment of a split
                    // reply is seen.
                    inputStream.read(bytes);
                    String str = new String(bytes);
                    handler.post(runnable);
                    outputStream.close();
                    inputStream.close();
                    socket.close();
                    socket = null;
                } catch (UnknownHostException e) {
                    try {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                    handler.post(runnable);
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                        Log.i("IP", "Timeout!");
                        handler.post(runnable);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gateway_proving, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Both buttons refuse to send anything unless NetworkCheck reports Wi-Fi active.
                if (!new NetworkCheck(this).isWiFiActive()) {
                    Toast.makeText(this, getString(R.string.RouteProvingActivity_network_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // A password that is blank after trimming shows a prompt instead of sending.
                if (!et_gw_psk.getText().toString().trim().equals("")) {
                    // Final so the worker thread can capture it; the packet carries the MAC and
                    // the trimmed password.
                    final byte[] datas = new TcpPacket(GatewayProvingActivity.this, mac_address, et_gw_psk
                            .getText().toString().trim()).getHexBytes().toByteArray();
                    dialog.startLoading();
                    if (mode.equals("wifi")) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    socket = new Socket(Hosts.host(ip_address, 25000), Hosts.port(ip_address, 25000));
                                    // Waits up to 60 s for the password verdict, against 5 s on
                                    // the IP and exit exchanges.
                                    socket.setSoTimeout(60000);
                                    OutputStream outputStream = socket.getOutputStream();
                                    outputStream.write(datas);
                                    InputStream inputStream = socket.getInputStream();
                                    byte[] bytes = new byte[512];
                                    inputStream.read(bytes);
                                    String str = new String(bytes);
                                    // A reply containing "000PWOK" with flag "old_wifi" goes
                                    // straight to SetNameActivity; with any other flag, setIP runs
                                    // 700 ms later and then goes there. Any other reply text
                                    // raises message 51.
                                    if (str.contains("000PWOK")) {
                                        if (flag.equals("old_wifi")) {
                                            handler.post(runnable);
                                        } else {
                                            handler.postDelayed(runSetIp, 700);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(51);
                                    }
                                    outputStream.close();
                                    inputStream.close();
                                    socket.close();
                                    socket = null;
                                } catch (UnknownHostException e) {
                                    try {
                                        if (socket != null) {
                                            socket.close();
                                            socket = null;
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                    // Both failure paths report code 3, which stops loading and
                                    // shows the error dialog only while in the foreground.
                                    handler.sendEmptyMessage(3);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    try {
                                        if (socket != null) {
                                            socket.close();
                                            socket = null;
                                        }
                                        handler.sendEmptyMessage(3);
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    } else {
                        // No reply is read on this thread; ReceiveData handles the answer, and the
                        // spinner is dismissed after 3 s.
                        handler.postDelayed(runnable_dialog, 3000);
                        // setData must come before the message, because the looper's handler reads
                        // the data field when the message arrives.
                        udpBroadCast.setData(datas);
                        if (mhandler != null) {
                            Message msg = mhandler.obtainMessage();
                            msg.sendToTarget();
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.GatewayProvingActivity_input_password), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cancel_gateway:
                if (!new NetworkCheck(this).isWiFiActive()) {
                    Toast.makeText(this, getString(R.string.RouteProvingActivity_network_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // Exit packet built with an empty password field.
                final byte[] datas = new TcpPacket(GatewayProvingActivity.this, mac_address, "").getHexExitBytes()
                        .toByteArray();
                if (retryflag == 1) {
                    handler.post(runnable2);
                    retryflag = 0;
                } else {
                    dialog.startLoading();
                    if (mode.equals("wifi")) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    socket = new Socket(Hosts.host(ip_address, 25000), Hosts.port(ip_address, 25000));
                                    socket.setSoTimeout(5000);
                                    OutputStream outputStream = socket.getOutputStream();
                                    outputStream.write(datas);
                                    InputStream inputStream = socket.getInputStream();
                                    byte[] bytes = new byte[512];
                                    inputStream.read(bytes);
                                    String str = new String(bytes);
                                    // "000OK" with flag "ap_mode" reconnects to the saved network
                                    // and starts the 50 ms poll after 500 ms; other flags, other
                                    // replies and failures all go to the device list.
                                    if (str.contains("000OK")) {
                                        if (flag.equals("ap_mode")) {
                                            wifiAdmin.connectWifi(ssid_saved);
                                            handler.postDelayed(runnable_wifi, 500);
                                        } else {
                                            handler.post(runnable2);
                                        }
                                    } else {
                                        handler.post(runnable2);
                                    }
                                    outputStream.close();
                                    inputStream.close();
                                    socket.close();
                                } catch (UnknownHostException e) {
                                    try {
                                        if (socket != null) {
                                            socket.close();
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    e.printStackTrace();
                                    handler.post(runnable2);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    try {
                                        if (socket != null) {
                                            socket.close();
                                        }
                                        handler.post(runnable2);
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    } else {
                        // Makes the receiver treat the coming "000OK" as the exit answer.
                        isExit = true;
                        handler.postDelayed(runnable_dialog, 3000);
                        udpBroadCast.setData(datas);
                        if (mhandler != null) {
                            Message msg = mhandler.obtainMessage();
                            msg.sendToTarget();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads only the TYPE_WIFI NetworkInfo and returns its isConnected() value; being static, it
     * needs a Context passed in.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWiFiNetworkInfo.isConnected()) {

            return true;
        }

        return false;
    }

    /**
     * Binds the shared socket to local port 25000 with broadcast enabled and resolves the target
     * once. It starts the receiver, then runs a looper whose handler sends the current data for
     * each message.
     */
    private class udpBroadCast extends Thread {
        byte data[] = new byte[1024];

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // If binding or name resolution throws, the thread ends before mhandler exists, so
                // cable-mode clicks send nothing.
                datagramSocket = new DatagramSocket(25000);
                datagramSocket.setBroadcast(true);
                inetAddress = InetAddress.getByName(Hosts.host(ip_address, 25000));
                // Started before the looper so no reply to the first send can arrive unheard.
                receiveData = new ReceiveData();
                receiveData.start();
                // prepare() must precede creating the Handler on this thread; loop() blocks until
                // onDestroy quits it.
                Looper.prepare();
                mhandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A new packet is built per message from the current data field, so the
                        // latest setData bytes are what go out.
                        packetToSend = new DatagramPacket(data, data.length,
                                inetAddress, Hosts.port(ip_address, 25000));
                        try {
                            datagramSocket.send(packetToSend);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads replies on the shared socket until an accept reply arrives or the socket fails, then
     * closes it. An error reply is reported and the loop keeps listening.
     */
    public class ReceiveData implements Runnable {
        private boolean stop;
        /**
         * Wraps this runnable at construction; start() launches it.
         */
        private Thread thread = new Thread(this);
        private List<DatagramPacket> packets = new ArrayList<DatagramPacket>();

        public void run() {
            // onDestroy reads this flag to decide whether it must close the socket itself.
            stop = false;
            while (!stop) {
                try {
                    DatagramPacket packet = new DatagramPacket(
                            new byte[BUFFER_SIZE], BUFFER_SIZE);
                    // No timeout is set on this socket, so receive blocks until a datagram arrives
                    // or the socket is closed; the close throws and is caught below, ending the
                    // loop.
                    datagramSocket.receive(packet);
                    packets.add(packet);
                    // getData returns the whole 1000-byte buffer, and trim strips the trailing
                    // zero bytes because they are at or below U+0020.
                    final String rec = new String(packet.getData()).trim();
                    // Password accepted: the IP packet is sent right away, and the loop keeps
                    // listening for the following "000OK".
                    if (rec.contains("000PWOK")) {
                        byte[] datas1 = new TcpPacket(GatewayProvingActivity.this, mac_address, IP)
                                .getHexIPBytes().toByteArray();
                        packetToSend = new DatagramPacket(datas1,
                                datas1.length, inetAddress, Hosts.port(ip_address, 25000));
                        datagramSocket.send(packetToSend);
                    } else if (rec.contains("000OK")) {
                        // After an exit, the device list is posted but the loop does not break, so
                        // it keeps listening until the socket is closed.
                        if (isExit) {
                            handler.post(runnable2);
                        } else {
                            if (mac_address.equals("000000000000")) {
                                handler.sendEmptyMessage(8);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                            // Leaving the loop closes the socket below, in addition to the close
                            // done by handler case 7 or 8.
                            break;
                        }
                    } else if (rec.contains("000ERROR")) {
                        handler.sendEmptyMessage(51);
                        // Keeps listening so a retried password can still be answered.
                        continue;
                    }

                } catch (SocketTimeoutException e) {
                    Log.w("TAG", "Receive packet timeout!");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Marks the receiver finished so onDestroy does not close the socket a second time.
            stop = true;
            datagramSocket.close();
        }

        void start() {
            thread.start();
        }
    }

    /**
     * Upper-cases ASCII letters only, by subtracting 32 from 'a' to 'z' ('a' 97 becomes 'A' 65),
     * so "ab1c" returns "AB1C". Other characters pass through unchanged, and an empty string
     * returns empty.
     */
    public String Change(String str) {
        char[] chars = new char[str.length()];
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 'a' && c <= 'z') {
                c -= 32;
            }
            chars[i] = c;
        }
        str = new String(chars);
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Quitting the looper lets the UDP sender thread end. The socket is closed only while the
     * receiver is still looping, which unblocks its receive; in wifi mode both objects are null
     * and nothing is done.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mhandler != null) {
            mhandler.getLooper().quit();
        }
        if (receiveData != null && !receiveData.stop) {
            datagramSocket.close();
        }
    }

}
