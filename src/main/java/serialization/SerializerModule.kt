package serialization

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

/**
 * Holds registered serializers and looks them up by class.
 */
public sealed class SerializerModule {

    /**
     * Passes all registered serializers to [collector].
     */
    public abstract fun dumpTo(collector: ModuleCollector)

    /**
     * Returns the contextual serializer registered for [kClass].
     */
    public abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<T>?

    internal abstract val hasInterfaceContributors: Boolean

    /**
     * Returns the deserializer registered under [baseClass] for [serializedClassName].
     */
    public abstract fun <T : Any> getPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>?

    /**
     * Returns the serializer registered under [baseClass] for the class of [value].
     */
    public abstract fun <T : Any> getPolymorphicSerializer(
        baseClass: KClass<in T>,
        value: T
    ): SerializationStrategy<T>?
}
