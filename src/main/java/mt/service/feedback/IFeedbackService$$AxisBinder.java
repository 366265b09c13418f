/*
 * Supplies the Axis service locator with an IFeedbackService: each buildAxisPoint call creates a
 * new FeedbackService and ignores targetClass.
 */
package mt.service.feedback;

import tv.athena.core.axis.AxisProvider;

public final class IFeedbackService$$AxisBinder implements AxisProvider<IFeedbackService> {
    @Override
    public IFeedbackService buildAxisPoint(Class<IFeedbackService> targetClass) {
        return new com.template.feedback.FeedbackService();
    }
}
