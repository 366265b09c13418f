/*
 * Provides append helpers for arrays that grow by doubling, where the caller tracks the used size
 * separately. Callers must keep the returned array, because it is a new, larger copy whenever the
 * old one was full.
 */
package android.support.v7.content.res;

import java.lang.reflect.Array;

final class ArrayUtils
{
    public static <T> T[] appendObject(T[] array, int size, T element)
    {
        final int sizeNew = size + 1;
        if (sizeNew > array.length) {
            // Reflection keeps the runtime component type, so the grown array stays assignable to
            // T[].
            final T[] arrayNew = (T[]) Array.newInstance(array.getClass().getComponentType(), multi(size));
            System.arraycopy(array, 0, arrayNew, 0, size);
            array = arrayNew;
        }
        array[size] = element;
        return array;
    }

    public static int[] appendInt(int[] array, int size, int element) {
        final int n2 = size + 1;
        if (n2 > array.length) {
            final int[] array2 = new int[multi(size)];
            System.arraycopy(array, 0, array2, 0, size);
            array = array2;
        }
        array[size] = element;
        return array;
    }


    private ArrayUtils() {
    }

    /**
     * Sizes of 4 or less grow to 8, and larger sizes double, so size 10 becomes 20.
     */
    public static int multi(final int n) {
        if (n <= 4) {
            return 8;
        }
        return n * 2;
    }
}
