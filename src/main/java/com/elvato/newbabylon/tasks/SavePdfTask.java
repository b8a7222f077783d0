/*
 * Downloads one PDF from a URL into a given file while the base class shows the loading dialog.
 * The Boolean result, true only when no IOException occurred, reaches onPostExecute.
 */
package com.elvato.newbabylon.tasks;

import android.content.Context;

import com.elvato.newbabylon.network.Network;
import com.elvato.newbabylon.network.NetworkRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SavePdfTask extends BaseAsyncTask<Void, Void, Boolean>

{

    private File file;
    private String url;

    public SavePdfTask(Context context, File file, String url) {
        super(context, true);
        this.file = file;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HashMap<String, String> httpHeaders = new HashMap<String, String>();
        // A wildcard Accept header, with no body (null), for a plain GET.
        httpHeaders.put("Accept", "*/*");
        NetworkRequest request = new NetworkRequest(url, null, NetworkRequest.Method.GET, httpHeaders);

        try {
            Network.downloadFile(file, request);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
