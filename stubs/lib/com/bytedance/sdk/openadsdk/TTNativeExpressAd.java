// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public final class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final DislikeInfo dislikeInfo;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        FilterWord content = new FilterWord("Content",
                Arrays.asList(new FilterWord("Low quality"), new FilterWord("Misleading")));
        dislikeInfo = new DislikeInfo(Arrays.asList(new FilterWord("Not interested"), content,
                new FilterWord("Seen too often")));
    }

    /**
     * The interval is ignored here; the SDK rotates banner ads on it.
     */
    public void setSlideIntervalTime(int millis) {}

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /** Hands a plain view of the slot's accepted size to onRenderSuccess; a click on it shows the dislike dialog. */
    public void render() {
        if (listener == null) return;
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.width * density), (int) (slot.height * density)));
        view.setBackgroundColor(0xFFDDDDDD);
        view.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        // onAdShow and onAdClicked never fire here, while the SDK reports both.
        listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
