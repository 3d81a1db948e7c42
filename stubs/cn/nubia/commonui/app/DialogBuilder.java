/*
 * Records each setter's value and applies it in create() to a new dialog from newDialog(). An
 * adapter takes the place of a set view, a button is added only when its text was set, and show()
 * is create() followed by showing the dialog.
 */
package cn.nubia.commonui.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Stands in for the vendor UI kit's dialog builder: keeps what is set and puts it into a new dialog on create(). */
abstract class DialogBuilder<B extends DialogBuilder<B, D>, D extends AlertDialog> {
    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private boolean cancelable = true;
    private CharSequence positiveText, negativeText, neutralText;
    private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener adapterListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    DialogBuilder(Context context) {
        this.context = context;
    }

    abstract D newDialog(Context context);

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public B setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public B setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public B setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public B setView(View view) {
        this.view = view;
        return self();
    }

    public B setView(int layoutResId) {
        return setView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    public B setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public B setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public B setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return self();
    }

    public B setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public B setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return self();
    }

    public B setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
        return self();
    }

    /** Shows the adapter's items as a list; a click reports the item's position and closes the dialog. */
    public B setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        adapterListener = listener;
        return self();
    }

    public B setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
        return self();
    }

    public B setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
        return self();
    }

    public D create() {
        final D dialog = newDialog(context);
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        if (adapter != null) {
            ListView list = new ListView(context);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, itemView, position, id) -> {
                if (adapterListener != null) {
                    adapterListener.onClick(dialog, position);
                }
                dialog.dismiss();
            });
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    public D show() {
        D dialog = create();
        dialog.show();
        return dialog;
    }
}
