/*
 * Collects a gateway phone number and password, then either opens SetApnActivity with both values
 * or hands a prefilled SMS to the device's messaging app. Both buttons share onClick, which
 * requires both fields to be non-empty before it checks which button was pressed.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

public class GprsSettingsActivity extends Activity implements View.OnClickListener {

    private Titlebar titlebar;
    private EditText gwNumber;
    private EditText gwPassword;
    private Button btnApn;
    private Button btnGprs;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Zksmart zksmart = (Zksmart) (getApplication());
        zksmart.addActivitys(this);
        setContentView(R.layout.activity_gprs_settings);
        dialog = new LoadingDialog(this);
        initView();
    }


    private void initView() {
        titlebar = (Titlebar) findViewById(R.id.settings_title);
        titlebar.setTitle(getString(R.string.GprsSettingsActivity_sms_settings));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        gwNumber = (EditText) findViewById(R.id.gwNumber);
        gwPassword = (EditText) findViewById(R.id.gwPassword);
        btnApn = (Button) findViewById(R.id.btnApn);
        btnGprs = (Button) findViewById(R.id.btnGprs);
        btnApn.setOnClickListener(this);
        btnGprs.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The check uses untrimmed text, so a field containing only spaces passes.
        if ("".equals(gwNumber.getText().toString())) {
            Toast.makeText(GprsSettingsActivity.this, R.string.SetFirstSmsActivity_gw_number_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(gwPassword.getText().toString())) {
            Toast.makeText(GprsSettingsActivity.this, R.string.SetFirstSmsActivity_gw_password_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btnApn:
                Intent intent = new Intent(GprsSettingsActivity.this, SetApnActivity.class);
                // SetApnActivity must read these extras under the same key names.
                intent.putExtra("gw_number", gwNumber.getText().toString());
                intent.putExtra("gw_password", gwPassword.getText().toString());
                startActivity(intent);
                break;
            case R.id.btnGprs:
                // The body is the password followed by "APN"; for example, "1234" becomes
                // "1234APN".
                String body = gwPassword.getText().toString() + "APN";
                Uri smsToUri = Uri.parse("smsto:" + gwNumber.getText().toString());
                // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the
                // sms_body text filled in, and the user still has to send it there.
                Intent intent2 = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent2.putExtra("sms_body", body);
                startActivity(intent2);
                break;
        }

    }


}
