package com.brivilia.solberex.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;

public class About extends Activity {

    /**
     * Asks the package manager for activities that accept a VIEW intent on a mailto URI, and
     * returns true when at least one matches.
     */
    private boolean isMailAppAvailable() {
        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
        mailIntent.setData(Uri.parse("mailto:" + "developer@mail.example"));
        return getPackageManager().queryIntentActivities(mailIntent, 0).size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView tv = findViewById(R.id.about_top);
        tv.setText(R.string.app_name);
        tv.setTypeface(robotoBold);

        tv = findViewById(R.id.about_version_name);
        tv.setText(getResources().getString(R.string.version) + " " + SolbeRexApp.getAppVersionName());
        tv.setTypeface(robotoRegular);

        TextView emailView = findViewById(R.id.about_bottom_1);
        emailView.setText(getResources().getString(R.string.copyright_part1) + "\n" + "developer@mail.example" + "\n" +
                "\n" + "Italiano: Anna Bianchi" + "\n" + "Deutsch: Max Mustermann" + "\n" + "Portugu\u00eas: Jo\u00e3o Silva" + "\n" +
                "Polski: Jan Kowalski" +  "\n" + "\u0420\u0443\u0441\u0441\u043a\u0438\u0439: \u0418\u0432\u0430\u043d \u041f\u0435\u0442\u0440\u043e\u0432");

        // Without a mail handler the address stays plain text, so a tap cannot fire an intent that
        // nothing would receive.
        if (isMailAppAvailable())
            Linkify.addLinks(emailView, Linkify.EMAIL_ADDRESSES);

        // The movement method is what makes the link spans added above respond to taps.
        emailView.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
