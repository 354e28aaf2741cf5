/*
 * Builds the home page: a web view with JavaScript on, loaded with the mobile site's start page,
 * inside layouts that MainActivity toggles. Link taps whose URL contains ".mp4" go to
 * MainActivity's video dialog with the page title. A long press on an image sends the image URL
 * and the page title to the image dialog. The views sit in static fields, so MainActivity and the
 * tests reach the live web view and the how-to and web layouts.
 */
package com.sellelia.Acivitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellelia.R;

/**
 * Page 0: the mobile site in a web view, behind a short how-to until the drawer's Home is tapped.
 * A video link opens the video dialog; a long press on an image opens the image dialog.
 */
public class Fragment_Home extends Fragment {

    private static final String md_ARG_POSITION = "position";

    /**
     * Rebound on every onCreateView, so they point at the most recently inflated view and are only
     * usable once the page has been created.
     */
    public static WebView md_mWebview;
    public static LinearLayout md_web_lay;
    public static LinearLayout md_how_to_lay;

    public static Fragment_Home newInstance(int position) {
        Fragment_Home md_fg_home = new Fragment_Home();
        Bundle args_fg_home = new Bundle();
        args_fg_home.putInt(md_ARG_POSITION, position);
        md_fg_home.setArguments(args_fg_home);
        return md_fg_home;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view_fg_home = inflater.inflate(R.layout.fragment_home, container, false);
        md_web_lay = view_fg_home.findViewById(R.id.web_lay);
        md_how_to_lay = view_fg_home.findViewById(R.id.how_to_lay);
        md_mWebview = view_fg_home.findViewById(R.id.webview);
        md_mWebview.getSettings().setJavaScriptEnabled(true);
        md_mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any position counts, the query included, so a redirect link with a
                // percent-encoded target still matches. Returning true keeps the web view from
                // navigating to the video.
                if (url.contains(".mp4")) {
                    MainActivity.DownloadWindow(url, view.getTitle());
                    return true;
                }
                return false;
            }
        });
        md_mWebview.setOnLongClickListener(v -> {
            WebView.HitTestResult result = md_mWebview.getHitTestResult();
            // A bare image and an image wrapped in a link both qualify, and getExtra then holds
            // the image URL. Returning false lets every other long press behave as normal.
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                MainActivity.Download_WindowImage(result.getExtra(), md_mWebview.getTitle());
                return true;
            }
            return false;
        });
        md_mWebview.loadUrl("https://m.facebook.com/");
        return view_fg_home;
    }
}
