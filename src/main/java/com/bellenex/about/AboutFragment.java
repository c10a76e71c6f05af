/*
 * Builds the About screen by inflating the about layout, setting its heading and wiring two
 * buttons. Both buttons build a store listing URL from the running app's package name. One opens
 * that URL with ACTION_VIEW, and the other sends it as plain text with ACTION_SEND.
 */
package com.bellenex.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenex.R;

public class AboutFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.about, container, false);
        TextView heading = (TextView) view.findViewById(R.id.txt_heading);
        heading.setText(getString(R.string.action_about));
        view.findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The package name is read when the button is clicked, so the link carries the id
                // of the installed package.
                final String appPackageName = getActivity().getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                String appPackageName = getActivity().getPackageName();
                // For package p, the body is the download_text string, then a space, then the
                // listing URL ending in id=p.
                String shareBody = getString(R.string.download_text) + " http://play.google.com/store/apps/details?id=" + appPackageName;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.try_data_saver));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // No chooser wraps this intent, so the system decides how to pick among the apps
                // that accept text/plain.
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

        return view;
    }
}
