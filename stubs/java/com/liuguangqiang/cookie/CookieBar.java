/*
 * Stand-in for the Cookie library's CookieBar, which is not served here: a bar with a title and a
 * message laid over the activity's content at the given gravity, taken away after the duration.
 */
package com.liuguangqiang.cookie;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CookieBar {

    public static class Builder {

        private final Activity activity;
        private int gravity = Gravity.TOP;
        private long duration = 2000;
        private int backgroundColor;
        private String title;
        private String message;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Takes a colour resource id. */
        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public void show() {
            final LinearLayout bar = new LinearLayout(activity);
            bar.setOrientation(LinearLayout.VERTICAL);
            bar.setPadding(32, 24, 32, 24);
            bar.setBackgroundColor(backgroundColor == 0 ? Color.DKGRAY
                    : activity.getResources().getColor(backgroundColor, activity.getTheme()));
            for (String text : new String[]{title, message}) {
                if (text != null) {
                    TextView line = new TextView(activity);
                    line.setTextColor(Color.WHITE);
                    line.setText(text);
                    bar.addView(line);
                }
            }
            final ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            // After the duration this stub only removes the bar, without the slide animation the
            // library plays when it shows and dismisses a bar.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(bar);
                }
            }, duration);
        }
    }
}
