/*
 * Builds a themed dialog from one inflated layout that has a title, a message or a custom content
 * view, and up to four buttons. The nested Builder collects texts, listeners and flags through
 * setters, and it touches no view until create(). create() inflates the layout and hides each
 * section whose text was never set. It wires each shown button to call its listener and then
 * cancel the dialog. It adds the layout at 87.5% of the screen width. The context must be an
 * Activity, because create() casts it to read display metrics.
 */
package com.me.maxwin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

import java.util.List;

public class QCDialog extends Dialog {

    public QCDialog(Context context, int theme) {
        super(context, theme);
    }

    public QCDialog(Context context) {
        super(context);
    }


    public static class Builder {

        private Context context;
        private String title;
        /**
         * Kept as a CharSequence so a styled message passed to setMessage keeps its spans.
         */
        private CharSequence message;
        private String positiveButtonText;
        private Button positiveButton;
        private String negativeButtonText;
        private String secondButtonText;
        private List<String> listStr;
        private String neutralButtonText;
        private View contentView;
        /**
         * The click handlers built in create() read these fields at click time, so a setter called
         * after create() changes what an existing dialog's button does.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        DialogInterface.OnClickListener neutralButtonClickListener;
        DialogInterface.OnClickListener secondButtonClickListener;

        /**
         * When true, the content area is hidden after it has been filled, leaving only the title
         * and the buttons.
         */
        private boolean isContentInvisible;

        /**
         * Set by each create() call, so getLayoutView returns null before the first call and the
         * latest layout after.
         */
        View layout;

        /**
         * Character range [start, end) of the message drawn in red; both 0 means no highlight. For
         * example, setMessage("Pay 100 now", 4, 7) colours "100".
         */
        int start = 0;
        int end = 0;

        //是否可以取消

        private boolean isCancleble = true;

        private int width;
        /**
         * Used as the height of the whole dialog layout and of an added contentView; defaults to
         * WRAP_CONTENT.
         */
        private int height;

        /**
         * When true, and only when a message is shown, the content area is fixed at 400 pixels
         * high.
         */
        private boolean issetHeight = false;//高度

        public Builder(Context context) {
            this.context = context;
            width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        /**
         * width and height take pixel sizes or LayoutParams constants such as MATCH_PARENT.
         */
        public Builder(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }

        public boolean isContentInvisible() {
            return isContentInvisible;
        }

        public void setContentInvisible(boolean isContentInvisible) {
            this.isContentInvisible = isContentInvisible;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            // Resets the highlight so that a range set earlier with the three-argument overload is
            // not applied to new text.
            start = 0;
            end = 0;
            return this;
        }

        public Builder setMessage(CharSequence message, int start, int end) {
            this.message = message;
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setMessage(int message) {
            // The cast assumes the resource is plain text, because getText returns a CharSequence
            // that may carry styling.
            this.message = (String) context.getText(message);
            start = 0;
            end = 0;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String NeutralButtonText, DialogInterface.OnClickListener listener) {
            this.neutralButtonText = NeutralButtonText;
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSecondButton(String secondButtonText, DialogInterface.OnClickListener listener) {
            this.secondButtonText = secondButtonText;
            this.secondButtonClickListener = listener;
            return this;
        }

        public Builder setSecondButton(int secondButtonText, DialogInterface.OnClickListener listener) {
            // Uses getString, so any styling is dropped and no cast is needed.
            this.secondButtonText = context.getString(secondButtonText);
            this.secondButtonClickListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(List<String> listStr, DialogInterface.OnClickListener listener) {
            this.listStr = listStr;
            // Shares secondButtonClickListener with setSecondButton, so whichever is called last
            // decides that listener.
            this.secondButtonClickListener = listener;
            return this;
        }

        /**
         * Zero keeps the layout's own background; create() applies only positive ids.
         */
        int positiveButtonBgID = 0;
        int secondButtonBgID = 0;

        /**
         * Returns void rather than the Builder, so it cannot be chained.
         */
        public void setPositiveButtonBackgroundResource(int id) {
            positiveButtonBgID = id;
        }

        public void setsecondButtonBackgroundResource(int id) {
            secondButtonBgID = id;
        }

        public View getLayoutView() {
            return layout;
        }

        public QCDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QCDialog dialog = new QCDialog(context, R.style.dialog_style);
            // Pressing back or touching outside the dialog cancels it only when isCancleble is
            // true, which is the default.
            if (isCancleble) {
                dialog.setCancelable(true);
            } else {
                dialog.setCancelable(false);
            }
            // A transparent window lets the inflated layout's own background define the dialog's
            // shape.
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // Fraction of the screen width used as the dialog width; a 1080-pixel-wide display
            // gives (int)(1080 * 0.875) = 945 pixels.
            float radio = 0.875f;
            // Inflated with no parent; its size comes from the LayoutParams passed to
            // addContentView at the end.
            layout = inflater.inflate(R.layout.dialog, null);
            if (title != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                // if no title set the title invisible
                layout.findViewById(R.id.header).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);

                // Only positive ids replace the background; 0 leaves the layout's default
                // drawable.
                if (positiveButtonBgID > 0) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setBackgroundResource(positiveButtonBgID);
                }
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            // Calls the listener first and then cancels, so the listener runs
                            // while the dialog is still showing. Cancelling with no listener set
                            // still closes the dialog.
                            public void onClick(View v) {
                                if (positiveButtonClickListener != null) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                                dialog.cancel();
                            }
                        });
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }

            // Each of the four buttons follows the same pattern: set its text and a click handler,
            // or set it to GONE when its text is null.
            if (neutralButtonText != null) {
                ((Button) layout.findViewById(R.id.neutralButton))
                        .setText(neutralButtonText);
                ((Button) layout.findViewById(R.id.neutralButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (neutralButtonClickListener != null) {
                                    neutralButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEUTRAL);
                                }
                                dialog.cancel();
                            }

                        });
            } else {
                // if no neutral button just set the visibility to GONE
                layout.findViewById(R.id.neutralButton).setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (negativeButtonClickListener != null) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.cancel();
                            }
                        });
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }

            // set the second button
            if (secondButtonText != null) {
                ((Button) layout.findViewById(R.id.secondButton))
                        .setText(secondButtonText);
                if (secondButtonBgID > 0) {
                    ((Button) layout.findViewById(R.id.secondButton))
                            .setBackgroundResource(secondButtonBgID);
                }

                ((Button) layout.findViewById(R.id.secondButton))
                        .setOnClickListener(new View.OnClickListener() {
                            // This handler passes BUTTON_NEGATIVE as the button id, the same value
                            // the negative button passes.
                            public void onClick(View v) {
                                if (secondButtonClickListener != null) {
                                    secondButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }

                                dialog.cancel();
                            }
                        });
            } else {
                // if no second button just set the visibility to GONE
                layout.findViewById(R.id.secondButton).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                // Both 0 gives plain text. With start 0 and end greater than 0, the highlight
                // begins at the first character. A range outside the message makes setSpan throw.
                if (start == 0 && end == 0) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setText(message);

                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(
                            message);
                    // EXCLUSIVE_EXCLUSIVE keeps the red from spreading to text inserted at either
                    // edge of the range.
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) layout.findViewById(R.id.message))
                            .setText(ssb);
                }

                // Checked only inside the message branch, so issetHeight has no effect when a
                // contentView is used.
                if (issetHeight) {
                    LinearLayout lay = (LinearLayout) layout.findViewById(R.id.content);
                    lay.getLayoutParams().height = 400;
                }
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                LinearLayout lay = ((LinearLayout) layout
                        .findViewById(R.id.content));
                // Removes the layout's default message views, so a message and a contentView are
                // never shown together; a message takes priority.
                lay.removeAllViews();
                // A view that still has a parent cannot be added again, so detaching first lets
                // the same contentView be reused across create() calls.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                // The contentView fills the width and uses the builder's height.
                lay.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            // Runs after either branch, so it hides a message or a contentView alike.
            if (isContentInvisible) {
                layout.findViewById(R.id.content).setVisibility(View.GONE);
            }

            // The width always comes from the screen metrics, and the height comes from the
            // builder's height value.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    (int) (dm.widthPixels * radio), height));
            return dialog;
        }

        /**
         * Read only when create() runs, so it must be called before create() to take effect.
         */
        public void setCancleble(boolean isCancleble) {
            this.isCancleble = isCancleble;
        }

        /**
         * Like setCancleble, this is read in create(), so later calls do not change a dialog that
         * has already been built.
         */
        public void setIssetHeight(boolean issetHeight) {
            this.issetHeight = issetHeight;
        }

    }

}
