// Stand-in for com.gkemon.XMLtoPDF.PdfGenerator (XML-to-PDF, not served): draws the given views of
// an activity, one page each scaled to fit, with android.graphics.pdf.PdfDocument and writes
// <external storage>/<folder>/<file name>.pdf, then may open it in a viewer through the app's
// FileProvider (authority <package>.provider). One builder takes every step of the chain.
package com.gkemon.XMLtoPDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfGenerator {

    public enum PageSize {
        A4(595, 842);

        final int width;
        final int height;

        PageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static Build getBuilder() {
        return new Build();
    }

    public interface FileNameStep {
        Build setFileName(String fileName);
    }

    public static class Build implements FileNameStep {
        private final List<View> views = new ArrayList<>();
        private Context context;
        private PageSize pageSize = PageSize.A4;
        private String fileName;
        private String folderName = "";
        private boolean openAfterGeneration;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build fromViewIDSource() {
            return this;
        }

        public Build fromViewID(Activity activity, Integer... viewIds) {
            for (Integer id : viewIds) views.add(activity.findViewById(id));
            return this;
        }

        public FileNameStep setDefaultPageSize(PageSize pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public Build setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Build setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Build openPDFafterGeneration(boolean open) {
            this.openAfterGeneration = open;
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            PdfDocument document = new PdfDocument();
            File file;
            try {
                for (View view : views) {
                    PdfDocument.Page page = document.startPage(
                            new PdfDocument.PageInfo.Builder(pageSize.width, pageSize.height, views.indexOf(view) + 1).create());
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        float scale = Math.min((float) pageSize.width / view.getWidth(), (float) pageSize.height / view.getHeight());
                        page.getCanvas().scale(scale, scale);
                    }
                    view.draw(page.getCanvas());
                    document.finishPage(page);
                }
                File folder = new File(Environment.getExternalStorageDirectory(), folderName);
                folder.mkdirs();
                file = new File(folder, fileName + ".pdf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    document.writeTo(out);
                }
            } catch (Exception e) {
                listener.showLog(e.toString());
                listener.onFailure(new FailureResponse());
                return;
            } finally {
                document.close();
            }
            if (openAfterGeneration) {
                try {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (RuntimeException e) {
                    listener.showLog(e.toString());
                }
            }
            listener.onSuccess(new SuccessResponse());
        }
    }
}
