// Stand-in for androidx.core's InputConnectionCompat: a (shortened name) hands committed content to
// the view's receive-content listener and tells whether the view took it.
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public final class InputConnectionCompat {
    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public static boolean a(View view, InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        ClipData clip = new ClipData(inputContentInfo.description, new ClipData.Item(inputContentInfo.contentUri));
        ContentInfo payload = new ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD).setExtras(opts).build();
        return view.performReceiveContent(payload) == null;
    }
}
