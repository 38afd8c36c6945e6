package com.pelvetra.editorpack;

import android.app.Activity;

public class ImageEditorActivity extends Activity {
}
