/*
 * Self update agent configured through its nested builder that shows its prompts with this
 * package's COUI dialogs. Callers create a SauSelfUpdateBuilder, chain setters, then call build(),
 * the only way to reach the private constructor, which hands the builder to the base class. The
 * base class gets its dialogs from the two create methods, which return SAUAlertDialog and
 * SauWaitProgressDialog.
 */
package com.valberen.sauaar.client;

import android.content.Context;
import android.os.IBinder;

import com.valberen.sau.common.client.InternalButtonAction;
import com.valberen.sau.common.client.InternalSauSelfUpdateAgent;
import com.valberen.sau.common.compatible.InternalSAUAlertDialog;
import com.valberen.sau.common.compatible.InternalSauWaitProgressDialog;
import com.valberen.sauaar.dialog.SAUAlertDialog;
import com.valberen.sauaar.dialog.SauWaitProgressDialog;

public class SauSelfUpdateAgent extends InternalSauSelfUpdateAgent {

    /**
     * Private so that instances come only from SauSelfUpdateBuilder.build().
     */
    private SauSelfUpdateAgent(SauSelfUpdateBuilder builder) {
        super(builder);
    }

    /**
     * 创建升级提示对话框
     *
     * @param context 上下文
     * @return InternalSAUAlertDialog 升级提示对话框对象
     */
    @Override
    public InternalSAUAlertDialog createSauAlertDialog(Context context) {

        // Each call returns a new dialog bound to the given context; createDialog must still be
        // called on it before show does anything.
        return new SAUAlertDialog(context);
    }

    /**
     * 创建等待进度对话框
     *
     * @param context 上下文
     * @return InternalSauWaitProgressDialog 等待进度对话框对象
     */
    @Override
    public InternalSauWaitProgressDialog createSauWaitProgressDialog(Context context) {
        return new SauWaitProgressDialog(context);
    }

    /**
     * Every setter is overridden only to narrow the return type, so a chain such as new
     * SauSelfUpdateBuilder(ctx).setTitle(t).setPopInterval(n).build() keeps the subclass type and
     * yields a SauSelfUpdateAgent.
     */
    public static class SauSelfUpdateBuilder extends InternalSauSelfUpdateAgent.InternalSauSelfUpdateBuilder {

        public SauSelfUpdateBuilder(Context context, int sauZoom) {
            super(context, sauZoom);
        }

        /**
         * Same as the two-argument constructor with sauZoom set to 0.
         */
        public SauSelfUpdateBuilder(Context context) {
            super(context, 0);
        }

        @Override
        public SauSelfUpdateAgent build() {
            // Passes this builder, with all settings made so far, to the agent constructor.
            return new SauSelfUpdateAgent(this);
        }


        @Override
        public SauSelfUpdateBuilder setButtonAction(InternalButtonAction buttonAction) {
            super.setButtonAction(buttonAction);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setCheckPackageName(String checkPackageName) {
            super.setCheckPackageName(checkPackageName);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setDimAmount(float dimAmount) {
            super.setDimAmount(dimAmount);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setFlags(int flags) {
            super.setFlags(flags);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setIsToCheck(boolean isToCheck) {
            super.setIsToCheck(isToCheck);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setPopInterval(int popInterval) {
            super.setPopInterval(popInterval);
            return this;
        }

        @Override
        @Deprecated
        public SauSelfUpdateBuilder setTextColorByRID(int textColorByRID) {
            super.setTextColorByRID(textColorByRID);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setTextColorId(int textColorId) {
            super.setTextColorId(textColorId);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public SauSelfUpdateBuilder setWindowType(int windowType) {
            super.setWindowType(windowType);
            return this;
        }

        /**
         * Spelling kept as declared because it overrides the base method of the same name.
         */
        @Override
        public SauSelfUpdateBuilder setWindwoToken(IBinder windwoToken) {
            super.setWindwoToken(windwoToken);
            return this;
        }
    }
}
