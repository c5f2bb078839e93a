/*
 * A test screen: tapping the card starts a free call through SendBirdManager. The call goes to the
 * user id typed into the text field, under the fixed caller name "Test Caller".
 */
package com.melrara.driver.sendbird.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import calls.SendBirdManager;

import com.melrara.driver.nepal.R;

public class SendBirdActivity extends AppCompatActivity
{
    /**
     * The input is passed on unchanged, with no trimming and no check for an empty value.
     */
    private void startTestCall (String   input)
    {
        String calleeId = input;
        SendBirdManager.startFreeCall(
                SendBirdActivity.this,
                calleeId,
                "Test Caller"
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_bird);

        EditText messageInput = findViewById(R.id.simpleEditText);

        CardView callCard = findViewById(R.id.card_call);



        callCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               // The text is read when the card is tapped, so the call goes to whatever the field
               // holds at that moment.
               startTestCall(messageInput.getText().toString());
            }
        });

    }
}
