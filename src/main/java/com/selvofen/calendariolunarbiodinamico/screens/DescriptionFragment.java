/*
 * Shows a titled WebView pane with an OK button. What it loads depends on the "Activity" argument.
 * For "moondescription" and "plants", the Description HTML is placed into an inline page template
 * and loaded against the app's html asset folder, so the template's relative script and style
 * links resolve. For "mooncalendar", the bundled moon-phases page is loaded with the date,
 * coordinates and language as query parameters. Closing removes the fragment and then notifies the
 * host through DescriptionListener.
 */
package com.selvofen.calendariolunarbiodinamico.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class DescriptionFragment extends Fragment {

    private String title;
    private String description;
    private View rootView;
    private WebView webView;
    /**
     * Cast from the hosting activity in onCreate and called only by close().
     */
    private DescriptionListener listener;

    public DescriptionFragment() {

    }

    public interface DescriptionListener{
        public void onDescriptionClosed(boolean changed);
    }

    @Override
    public void onDestroy() {
        // Clears and destroys the WebView before super.onDestroy(). webView is assigned in
        // onCreateView, so that method must have run first.
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_descriptionview, container, false);
        Log.d("DescritionView", "onCreateView: started.");

        // Needs an arguments bundle with "Date", "Coords" and "Activity" present. Date must split
        // on "-" into at least three parts, and Coords must contain ";".
        title = getArguments().getString("Title");
        description = getArguments().getString("Description");
        String date = getArguments().getString("Date");
        // The parts are used as year, month and day, in that order, in the moon-phases query
        // string.
        String [] dateParts = date.split("-");
        String coords = getArguments().getString("Coords");
        // Coords holds latitude and longitude in the form "lat;lon". The string is split once for
        // each value.
        String latitude = coords.split(";")[0];
        String longitude = coords.split(";")[1];
        String language = getArguments().getString("Language");
        String activity = getArguments().getString("Activity");


        webView = rootView.findViewById(R.id.webview_descrition);
        // The template has exactly one %s, in the body, which receives the description. Its hidden
        // search box calls Pesquisa, which returns on empty input, alerts on one or two
        // characters, and otherwise shows the divs containing the text.
        String summary =
                "<html class=\"no-js\" lang=\"pt-BR\">\n" +
                        "<head>\n" +
                        "\t<meta charset=\"UTF-8\">\n" +
                        "\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                        "\t<script language=\"javascript\" type=\"text/javascript\" src=\"../bootstrap4.1.3/jquery-3.4.1.min.js\"></script>\n" +
                        "\t<script src='../bootstrap4.1.3/js/bootstrap.min.js'></script>\n" +
                        "\t<link href='../bootstrap4.1.3/css/bootstrap.min.css' rel='stylesheet'>\n" +
                        "\t<script>\n" +
                        "\t\tfunction Pesquisa(str) {\n" +
                        "\t\t\tvar txt, i, found, tam;\n" +
                        "\t\t\tif(str == \"\"){return false;}\n" +
                        "\t\t\ttam = str.length;\n" +
                        "\t\t\tif(tam == 1 || tam == 2){\n" +
                        "\t\t\t\talert(\"Digite uma palavra com mais letras!\");\n" +
                        "\t\t\t\treturn false;\n" +
                        "\t\t\t}\n" +
                        "\t\t\t$('div:contains('+str+')').show()\n" +
                        "\t\t}\n" +
                        "\n" +
                        "</script>\n" +
                        "\t<style>\n" +
                        "\t\t.title {\n" +
                        "\t\t\tfont-weight: bold;\n" +
                        "\t\t\tcursor: pointer;\n" +
                        "\t\t}\n" +
                        "\t\t.page-plantas {\n" +
                        "\t\t\tposition: relative;\n" +
                        "\t\t\tleft: 15px;\n" +
                        "\t\t}\n" +
                        "</style>\n" +
                        "</head>\n" +
                        "<body style=\"margin-top:0px;margin-left:5px;margin-right:5px;\">\n" +
                        "\n" +
                        "<div class=\"dv-search\" style=\"display:none\">\n" +
                        "<input id=\"txtPesquisar\" size=\"25\" onfocus=\"this.select();\">\n" +
                        "<input value=\"Pesquisar\" onclick=\"Pesquisa(document.getElementById('txtPesquisar').value)\" type=\"button\">\n" +
                        "</div>\n" +
                        "%s\n" +
                        "</body>\n" +
                        "</html>";
        String data = String.format(summary, description);
        // JavaScript is needed by the template's jQuery and Bootstrap scripts and by the
        // moon-phases page.
        webView.getSettings().setJavaScriptEnabled(true);

        TextView label = rootView.findViewById(R.id.descrview_label);
        // Any other activity value leaves the WebView unloaded and the label at its layout text.
        switch (activity) {
            case "moondescription":
                webView.setWebViewClient(new DescriptionWebViewClient(data));
                // The base URL is the html asset folder, so "../bootstrap4.1.3/..." resolves to
                // that folder under android_asset. The last argument only sets the history URL.
                webView.loadDataWithBaseURL("file:///android_asset/html/", data, "text/html", "UTF-8", "file:///android_asset/html/moondescriptions.html");
                label.setText(title);
                break;
            case "plants":
                webView.setWebViewClient(new DescriptionWebViewClient(data));
                webView.loadDataWithBaseURL("file:///android_asset/html/", data, "text/html", "UTF-8", "file:///android_asset/html/moondescriptions.html");
                label.setText(title);
                break;

            case "mooncalendar":
                webView.getSettings().setJavaScriptEnabled(true);
                // Values are joined into the query string as they are, without URL encoding. The
                // atv parameter is always HOME.
                String url = "file:///android_asset/html/moon-phases/index.html?lat="+latitude+"&lon="+longitude+"&y="+dateParts[0]+"&m="+dateParts[1]+"&d="+dateParts[2]+"&lang="+language+"&atv=HOME";
                webView.setWebViewClient(new DescriptionWebViewClient(""));

                webView.loadUrl(url);

                label.setText("");
                break;
        }

        TextView okButton = rootView.findViewById(R.id.descrview_okbutton);

        // The only path to close() and the listener callback.
        okButton.setOnClickListener(view -> close());

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and description are also read here, and onCreateView reads them again.
        Bundle bundle = getArguments();
        try {
            listener = (DescriptionListener) getActivity();
        }
        catch(ClassCastException e) {
            throw new ClassCastException(" must implement DescriptionListener");
        }

        if (bundle != null) {
            title = getArguments().getString("Title");
            description = getArguments().getString("Description");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void close() {
        rootView.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        tx.remove(this);
        tx.commit();
        // Always reports changed = true. The host is notified after the removal has been
        // scheduled.
        listener.onDescriptionClosed(true);

    }

    /**
     * Keeps every followed link inside the same WebView. Both overrides load the URL themselves
     * and return true, one for the request-based callback from API 24 on and one for the older
     * string form. The constructor only logs its argument.
     */
    public class DescriptionWebViewClient extends WebViewClient {

        DescriptionWebViewClient(String html){
            Log.d("DescritionView", "new " + html + " html created");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
}
