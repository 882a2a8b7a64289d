/*
 * Serializer for values declared as a base class. It holds that class and an empty type-parameter
 * list. getDescriptor returns the value of a delegate made by NetworkUtils.lazy from a
 * DeferredValue that receives this serializer.
 */
package app.serialization;

import app.collections.EmptyList;

import app.delegates.Lazy;

import app.descriptors.SerialDescriptor;

import app.internal.AbstractSerializer;

import app.jvm.KClassImpl;

import app.reflect.KClass;

import app.utils.NetworkUtils;

import app.widgets.DeferredValue;

public final class PolymorphicSerializer extends AbstractSerializer {
   public final KClass baseClass;
   public final Lazy descriptor$delegate;
   public final EmptyList typeParams;

   public PolymorphicSerializer(KClassImpl baseClass) {
      this.baseClass = baseClass;
      this.typeParams = EmptyList.INSTANCE;
      this.descriptor$delegate = NetworkUtils.lazy(new DeferredValue(9, this));
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return (SerialDescriptor)this.descriptor$delegate.getValue();
   }

   @Override
   public final String toString() {
      // The class name and base class appear in the text, e.g. "(baseClass: " followed by the
      // class's own toString.
      return "kotlinx.serialization.PolymorphicSerializer(baseClass: " + this.baseClass + ')';
   }
}
