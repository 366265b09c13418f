/*
 * Supplies the AxisProvider for IFeedbackService, building a new FeedbackServiceImpl on each call
 * and ignoring the class argument.
 */
package tv.athena.feedback.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.feedback.hide.FeedbackServiceImpl;

public final class IFeedbackService$$AxisBinder
  implements AxisProvider<IFeedbackService>
{
  @Override
  public IFeedbackService buildAxisPoint(Class<IFeedbackService> clazz)
  {
    return new FeedbackServiceImpl();
  }
}
