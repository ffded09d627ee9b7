/*
 * Builds a vertical layout with the reader filling the height and an empty banner frame below it,
 * then checks that FILE_PATH names an existing file. The file is read and decoded on a new thread,
 * and the text is posted back through runOnSafeUiThread. If the screen has been destroyed by then,
 * the text is dropped. readText tries strict UTF-8 first and falls back to GBK only when that
 * decoding reports an error.
 */
package com.garrolix.libs.android.txtreader.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garrolix.libs.android.plugins.activity.AdAppCompatActivity;
import com.garrolix.libs.android.txtreader.main.TxtReaderView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text reader screen: shows the file given as FILE_PATH (titled TITLE) page by page in a
 * TxtReaderView, with a banner container below it. The file is read as UTF-8, or as GBK when it
 * is not valid UTF-8.
 */
public class AdXgmTxtViewerActivity extends AdAppCompatActivity {
    public LinearLayout rootContainer = null;
    public TxtReaderView readerView = null;
    public FrameLayout bannerContainer = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        rootContainer = new LinearLayout(this);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        readerView = new TxtReaderView(this);
        rootContainer.addView(readerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        bannerContainer = new FrameLayout(this);
        rootContainer.addView(bannerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(rootContainer);

        String path = getIntent().getStringExtra("FILE_PATH");
        String title = getIntent().getStringExtra("TITLE");
        // A missing extra or a path that is not a regular file closes the screen.
        if (path == null || !new File(path).isFile()) {
            finish();
            return;
        }
        // The file name is the title when no TITLE is given.
        setTitle(title != null ? title : new File(path).getName());
        // Reading a whole file can be slow, so it runs off the UI thread; readerView is only
        // touched back on it.
        new Thread(() -> {
            String text = readText(new File(path));
            runOnSafeUiThread(() -> readerView.setText(text));
        }).start();
    }

    public static String readText(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            try {
                // REPORT makes bad bytes throw instead of being replaced, and that throw is what
                // triggers the GBK fallback.
                return StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                // This String constructor replaces undecodable bytes rather than throwing, so the
                // fallback always returns text.
                return new String(bytes, Charset.forName("GBK"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure gives empty text, which the reader shows as a single blank page.
            return "";
        }
    }
}
