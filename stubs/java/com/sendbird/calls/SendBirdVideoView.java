// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SendBirdVideoView extends FrameLayout {
    public SendBirdVideoView(Context context) { super(context); }
    public SendBirdVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
}
