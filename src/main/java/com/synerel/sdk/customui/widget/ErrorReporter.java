/*
 * Builds a readable path from a view up through its ancestors and, when a handler is set, passes
 * it to that handler as the message of a new Throwable whose cause is the reported error.
 * buildViewPath joins the per-view names from getViewName. A failure while building the path gives
 * an empty or shorter name instead of an exception.
 */
package com.synerel.sdk.customui.widget;

import android.app.Activity;
import android.view.View;

import androidx.arch.core.util.Function;

public abstract class ErrorReporter {

    /**
     * Shared by all callers; while it is null, reportError drops every report.
     */
    private static Function<Throwable, Void> errorHandler;

    private static String buildViewPath(View view) {
        try {
            StringBuffer viewPathBuffer = new StringBuffer();
            View curView = view;
            boolean isFirst = true;
            // Stops at the activity content root, so the path covers only views inside it,
            // innermost first, e.g. "title->header:MainActivity".
            while (curView != null && curView.getId() != android.R.id.content) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    viewPathBuffer.append("->");
                }
                viewPathBuffer.append(getViewName(curView));
                // A parent that is not a View fails this cast; the catch below then turns the
                // whole path into "".
                curView = (View) curView.getParent();
            }
            if (view.getContext() instanceof Activity) {
                viewPathBuffer.append(":");
                viewPathBuffer.append(view.getContext().getClass().getSimpleName());
            }

            return viewPathBuffer.toString();
        } catch (Exception e) {
            //ignore exception;
            return "";
        }
    }

    private static String getViewName(View view) {
        String viewName = "";
        // Views without an id contribute an empty segment, so the path can hold consecutive "->"
        // separators.
        if (view != null && view.getId() != android.view.View.NO_ID) {
            try {
                String viewResName = view.getResources().getResourceName(view.getId());
                if (viewResName == null) {
                    viewName = "";
                } else {
                    int index = viewResName.indexOf(":id/");
                    // Resource names look like "package:id/entry"; for "com.app:id/title" the
                    // index is 7 and the name becomes "title", while other shapes keep the full
                    // name behind the class name.
                    if (index > 4) {
                        viewName = viewResName.substring(index + 4);
                    } else {
                        viewName = view.getClass().getSimpleName() + "." + viewResName;
                    }
                }
            } catch (Exception e) {
                //可能出现view找不到resource的异常
                viewName = view.getClass().getSimpleName();
            }
        }
        return viewName;
    }

    public static void reportError(View view, Throwable error) {
        if (errorHandler == null) {
            return;
        }
        errorHandler.apply(new Throwable(buildViewPath(view), error));
    }
}
