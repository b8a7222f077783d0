/*
 * Wipes the signed-in account's local data on a background thread. It empties the program, PDF,
 * speaker and participant tables along with their localization and relation tables. It then resets
 * the account fields of the single config row and deletes the downloaded PDF folder. The caller
 * supplies the DataBaseHelper whose tables are cleared.
 */
package com.elvato.newbabylon.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.localization.ParticipantLocalization;
import com.elvato.newbabylon.models.localization.ProgramLocalization;
import com.elvato.newbabylon.models.localization.SpeakerLocalization;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;
import com.elvato.newbabylon.models.mainmodel.ParticipantModel;
import com.elvato.newbabylon.models.mainmodel.PdfModel;
import com.elvato.newbabylon.models.mainmodel.ProgramModel;
import com.elvato.newbabylon.models.mainmodel.SpeakerModel;
import com.elvato.newbabylon.models.relations.ProgramPdfModel;
import com.elvato.newbabylon.models.relations.ProgramsSpeakers;
import com.elvato.newbabylon.utils.FilesUtils;

import java.io.File;

public class RemoveAccountInfo extends AsyncTask<Void, Void, Void> {
    Context context;
    DataBaseHelper helper;

    public RemoveAccountInfo(Context ctx, DataBaseHelper helper) {
        super();
        this.context = ctx;
        this.helper = helper;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Relation and localization tables are cleared together with their main tables, so no rows
        // point at removed programs or speakers.
        helper.clearTable(ProgramModel.class);
        helper.clearTable(ProgramLocalization.class);
        helper.clearTable(ProgramPdfModel.class);
        helper.clearTable(PdfModel.class);
        helper.clearTable(ProgramsSpeakers.class);
        helper.clearTable(SpeakerModel.class);
        helper.clearTable(SpeakerLocalization.class);
        helper.clearTable(ParticipantModel.class);
        helper.clearTable(ParticipantLocalization.class);

        // Expects the config row with id 0 to exist; the empty strings and version -1 mark that no
        // account is loaded.
        ConfigModel configModel = helper.getConfigDAO().queryForId(0);
        configModel.setAccountArticleName("");
        configModel.setAccountCode("");
        configModel.setAccountCurrentVersion(-1);
        helper.getConfigDAO().update(configModel);

        // The folder comes from FilesUtils.getPdfFolder, which also names the files getPdfFile
        // builds, so every saved PDF goes with it.
        FilesUtils.delete(new File(FilesUtils.getPdfFolder(context)));
        return null;
    }
}
