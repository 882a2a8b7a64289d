package db;

import android.app.Application;
import android.content.Context;

import app.browser.ModuleSupport;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;
import org.koin.dsl.DefinitionBindingKt;

/**
 * Declares the application in Koin. Kind 0 is the module body: a singleton of the captured
 * application, bound to Context and Application; kind 1 is that singleton's definition.
 */
public final class ContextLambda extends Lambda implements Function1, Function2 {
    public final Application application;
    public final int kind;

    public ContextLambda(Application application, int kind) {
        // Sets the arity: kind 0 takes one argument, the module; kind 1 takes two, the scope and
        // the parameters.
        super(kind == 0 ? 1 : 2);
        this.application = application;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object module) {
        // A singleton in the root scope with no qualifier. Its instance comes from a kind-1 lambda
        // that returns the same application.
        BeanDefinition definition = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(), Reflection.getOrCreateKotlinClass(Application.class), null, new ContextLambda(this.application, 1), Kind.Singleton, CollectionsKt.emptyList());
        SingleInstanceFactory factory = ModuleSupport.registerSingle(definition, (Module) module);
        // Without these bindings the singleton would not resolve when asked for as a Context.
        DefinitionBindingKt.binds(new KoinDefinition((Module) module, factory), new KClass[] { Reflection.getOrCreateKotlinClass(Context.class), Reflection.getOrCreateKotlinClass(Application.class) });
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object parameters) {
        // Both arguments are ignored; the result is always the captured application.
        return this.application;
    }
}
