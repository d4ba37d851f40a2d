/*
 * Handles both buttons of the overlay permission dialog, choosing behaviour by the kind given at
 * construction. Kind 0 treats the target as a FloatWindowManager and asks it to request overlay
 * permission. Any other kind treats the target as the dialog builder and shows a short cancel
 * toast. Either way the dialog is then dismissed.
 */
package app.ui.floating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DialogButtonListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            // 没有权限
            case 0 : {
                // The cast assumes the target matches the kind; FloatWindowManager.show pairs kind
                // 0 with itself and kind 1 with the dialog builder.
                FloatWindowManager manager = (FloatWindowManager) this.target;

                Intrinsics.checkNotNullParameter(manager, "this$0");
                // 没有权限时点击了“确定”，去申请悬浮窗权限。
                manager.requestPermission();
                dialogInterface.dismiss();
                break;
            }
            default : {
                AlertDialog.Builder builder = (AlertDialog.Builder) this.target;

                Intrinsics.checkNotNullParameter(builder, "$builder");
                Toast.makeText(builder.getContext(), "你点击了取消", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
                break;
            }
        }
    }
}
