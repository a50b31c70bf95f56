/*
 * Shake-to-record screen. While resumed, and only when a session ID is stored and the camera
 * checks pass, it listens to the accelerometer. When any axis exceeds the threshold, the listener
 * unregisters itself, vibrates and posts SENSOR_SHAKE to handler, which opens
 * MediaRecorderActivity with the gwid from the launching intent. onPause unregisters the listener
 * and the next onResume registers it again, so each resume allows one trigger.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.CheckCamera;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class SosActivity extends Activity{


	private SensorManager sensorManager;
	private Vibrator vibrator;
	private Titlebar titlebar;
	private String gwid;
	
	private final String TAG = "sos";
	private final int SENSOR_SHAKE = 0x00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_sos);
		// gwid stays null when the intent lacks the extra, and that null is still passed on to the
		// recorder.
		if(getIntent()!=null&&getIntent().getStringExtra("gwid")!=null){
			
			gwid = getIntent().getStringExtra("gwid");
		}
		initView();
	}	
	private void initView(){
		
		this.titlebar = (Titlebar) findViewById(R.id.sos_title);
		titlebar.setTitle(getString(R.string.HomesDetailActivity_emergency_for_help));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				SosActivity.this.finish();

			}
		});
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE); 
		 vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sos, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each early return leaves the listener unregistered, so shaking does nothing until a
		// later resume passes all the checks.
		if (Zksmart.zksmart.getShareVlues("SID") == null) {
			// 没登陆返回
			return;
		}
		CheckCamera check = new CheckCamera(this);
		if(!check.isCameraCanUse()){
			Toast.makeText(this,
					this.getString(R.string.NoticeActivity_camera_no_permission), Toast.LENGTH_LONG).show();
			return;
		}
		if(!check.isPermission()){
			Toast.makeText(this,
					this.getString(R.string.NoticeActivity_camera_no_permission), Toast.LENGTH_LONG).show();
			return;
		}
		if (sensorManager != null) {
           //注册监听器
           sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);  
           //第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
	    }
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (sensorManager != null) {
            //取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	
	private SensorEventListener sensorEventListener = new SensorEventListener(){
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values; //values里面存放了x,y,z轴的加速度
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Accelerometer values are in m/s² and include gravity of about 9.8, so a phone at
            // rest never passes the threshold; a reading such as x = 20 does.
            int medumValue = 19;// 摇晃判定阈值
            if(Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
        		// Unregistering first keeps a burst of high readings from starting the recorder
        		// several times.
        		sensorManager.unregisterListener(this);
        		// 实现振动
        		vibrator.vibrate(100);
        		// Posting to handler defers the activity launch to a message handled after this
        		// sensor callback returns.
        		Message msg = new Message();
        		msg.what = SENSOR_SHAKE;
        		handler.sendMessage(msg);
            }
        }
    };
    
    /**
     * SENSOR_SHAKE is the only code handled; any other message is ignored after the base call.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:

				Intent i = new Intent(SosActivity.this, MediaRecorderActivity.class);
				i.putExtra("gwid", gwid);
				startActivity(i);
				break;
			}
		}

	};

}
