/*
 * Axis provider that returns a new HiidoStatisticApiImpl on each buildAxisPoint call, regardless
 * of the class passed in.
 */
package com.template.util.hiido;

import tv.athena.core.axis.AxisProvider;

public final class IHiidoStatisticCore$$AxisBinder implements AxisProvider<IHiidoStatisticCore> {

    @Override
    public IHiidoStatisticCore buildAxisPoint(Class<IHiidoStatisticCore> point) {
        return new HiidoStatisticApiImpl();
    }
}
