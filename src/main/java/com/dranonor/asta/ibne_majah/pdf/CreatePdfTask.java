/*
 * Renders a view's full content synchronously into a single-page PDF whose page is exactly the
 * content's measured size, then writes it to a file. The result is reported to the listener on the
 * calling thread before execute returns. The document is closed in every case.
 */
package com.dranonor.asta.ibne_majah.pdf;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view's content onto one PDF page and writes it to the app's external files folder,
 * which the FileProvider serves. The listener gets the file, or false when writing failed.
 */
public class CreatePdfTask {

    public interface CreatePdfListener {
        void onPdfCreated(boolean status, File file);
    }

    private final Activity activity;
    private final int id;
    private final View view;
    private final CreatePdfListener listener;

    public CreatePdfTask(Activity activity, int id, View view, CreatePdfListener listener) {
        this.activity = activity;
        this.id = id;
        this.view = view;
        this.listener = listener;
    }

    public void execute() {
        // A scroll view is drawn whole: its content, measured at the view's width.
        View content = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? ((ViewGroup) view).getChildAt(0) : view;
        // A view not yet laid out reports width 0, so 595 is used instead and the PDF still gets a
        // usable width.
        int width = view.getWidth() > 0 ? view.getWidth() : 595;
        // The width is exact and the height is unspecified, so the content reports its whole
        // height. For example, content 595 wide that needs 2400 px gives a 595 by 2400 page, not
        // just the part visible on screen.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must follow measure, or draw would use the old bounds; it places the content at
        // 0,0 with the new size.
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());

        PdfDocument document = new PdfDocument();
        // The page size comes from the measured content, so long content makes one tall page
        // rather than several.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                content.getMeasuredWidth(), content.getMeasuredHeight(), 1).create());
        content.draw(page.getCanvas());
        document.finishPage(page);

        // The name depends only on id, so a second export of the same hadith overwrites the
        // earlier file.
        File file = new File(activity.getExternalFilesDir(null), "hadith_" + id + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            listener.onPdfCreated(true, file);
        } catch (IOException e) {
            // On a write failure the listener gets false and a null file, so callers must check
            // status before using the file.
            listener.onPdfCreated(false, null);
        } finally {
            // Runs after the listener has returned, on success and on failure alike.
            document.close();
        }
    }
}
