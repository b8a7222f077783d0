// Stand-in for the MuPDF viewer activity com.elvato.brink.mupdf.MuPDFActivity (a native AGPL library,
// not served): renders no pages; it shows the title and the file it was given (path and size in
// bytes) in plain TextViews.
package com.elvato.brink.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data is a bare absolute path, so the Uri's path is the file's path.
        Uri data = getIntent().getData();
        String path = data != null ? data.getPath() : null;
        File file = path != null ? new File(path) : null;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView(getIntent().getStringExtra("title")));
        layout.addView(textView(path));
        layout.addView(textView((file != null ? file.length() : 0) + " bytes"));
        setContentView(layout);
    }

    private TextView textView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        return textView;
    }
}
