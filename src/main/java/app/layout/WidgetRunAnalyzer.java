/*
 * Wraps the constraint layout DependencyNode so it can be built from a WidgetRun.
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.analyzer.WidgetRun;

public class WidgetRunAnalyzer extends androidx.constraintlayout.solver.widgets.analyzer.DependencyNode {

    public WidgetRunAnalyzer(WidgetRun widgetRun) {
        super(widgetRun);
    }
}
