/*
 * Builds a page that loads one URL in a WebView under a toolbar titled with the given text.
 * newInstance stores both strings in the fragment's arguments and onCreateView reads them back
 * when the view is made, so the values also come back when the system recreates the fragment.
 */
package org.bridedor.launchbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Shows one web page in a WebView, under a toolbar with the page's title.
 */
public class WebPageFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreateView; renaming only one side makes the
     * getString lookups return null.
     */
    private static final String URL = "URL";
    private static final String TITLE = "TITLE";

    public static WebPageFragment newInstance(String url, String title) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getArguments().getString(TITLE));

        // Links open inside the WebView rather than in another app.
        WebView webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(URL));
        return view;
    }
}
