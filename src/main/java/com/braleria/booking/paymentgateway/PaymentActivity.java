package com.braleria.booking.paymentgateway;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Card payment screen: shows the gateway page for the URL in the "paymentInput" extra. When the
 * gateway sends the browser back to the app's resume address (a non-web scheme), its answer, the
 * query of that address, is returned as "mResponseData" with RESULT_OK; back cancels.
 */
public class PaymentActivity extends AppCompatActivity {

    WebView paymentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentView = new WebView(this);
        setContentView(paymentView);
        paymentView.getSettings().setJavaScriptEnabled(true);
        paymentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null scheme, http and https stay in the WebView (false lets it load). Any
                // other scheme is taken as the gateway's resume address.
                String scheme = Uri.parse(url).getScheme();
                if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    return false;
                String answer = Uri.parse(url).getQuery();
                Intent result = new Intent();
                // If the resume address has no query, the whole URL is returned, so the caller
                // always gets a non-null answer.
                result.putExtra("mResponseData", answer != null ? answer : url);
                setResult(RESULT_OK, result);
                finish();
                return true;
            }
        });
        paymentView.loadUrl(getIntent().getStringExtra("paymentInput"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the gateway pages' own history. RESULT_CANCELED is set only when no
        // earlier page is left.
        if (paymentView.canGoBack()) {
            paymentView.goBack();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
