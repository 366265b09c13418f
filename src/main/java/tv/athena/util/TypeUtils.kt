package tv.athena.util

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Generic-type helpers for the HTTP api interfaces.
 */
object TypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
            is WildcardType -> getRawType(type.upperBounds[0])
            is TypeVariable<*> -> Any::class.java
            else -> throw IllegalArgumentException("unknown type $type")
        }
    }

    /** The index-th type argument; for a wildcard ("out Foo", "? extends Foo") its bound. */
    @JvmStatic
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        if (index < 0 || index >= types.size) {
            throw IllegalArgumentException("index $index not in 0..${types.size} of $type")
        }
        val paramType = types[index]
        return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
    }

    /**
     * context seen as its supertype, e.g. HashMap<String, String> as Map<String, String>: a
     * parameterized context with as many arguments keeps them.
     */
    @JvmStatic
    fun getSupertype(context: Type, rawType: Class<*>, supertype: Class<*>): Type {
        if (context is ParameterizedType && supertype.typeParameters.size == context.actualTypeArguments.size) {
            return context
        }
        // the type variables of the classes on the way are read as context gives them
        return findSupertype(rawType, supertype)?.let { `$Gson$Types`.resolve(context, rawType, it) } ?: supertype
    }

    private fun findSupertype(rawType: Class<*>, supertype: Class<*>): Type? {
        for (type in rawType.genericInterfaces) {
            val raw = getRawType(type)
            if (raw == supertype) return type
            findSupertype(raw, supertype)?.let { return it }
        }
        val superclass = rawType.genericSuperclass ?: return null
        val raw = getRawType(superclass)
        if (raw == supertype) return superclass
        return findSupertype(raw, supertype)
    }
}

fun Type.getRawType(): Class<*> = TypeUtils.getRawType(this)

/** Foo of a return type such as IRequest<Foo>. */
fun getCallResponseType(returnType: Type): Type {
    if (returnType !is ParameterizedType) {
        throw IllegalArgumentException("return type must be parameterized as IRequest<Foo> or IRequest<out Foo>")
    }
    return TypeUtils.getParameterUpperBound(0, returnType)
}

/** This JSON text read as the given type. */
fun <T> String.parseObject(type: Type): T? = Gson().fromJson<T>(this, type)
