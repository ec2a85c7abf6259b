package com.qiyukf.unicorn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QiYu SDK's service window: its title, then the user's id and info rows.
 */
public class ServiceMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        StringBuilder text = new StringBuilder();
        YSFUserInfo userInfo = Unicorn.getUserInfo();
        if (userInfo != null) {
            text.append("用户: ").append(userInfo.userId);
            try {
                JSONArray rows = new JSONArray(userInfo.data);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    text.append('\n').append(row.optString("label")).append(": ").append(row.optString("value"));
                }
            } catch (JSONException e) {
                text.append('\n').append(userInfo.data);
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
