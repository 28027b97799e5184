/*
 * Wraps a ComponentRegistrar as a Provider: get() passes the held registrar to
 * ComponentRuntime._lambda$toProviders$1, then returns that same registrar object.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class RegistrarProvider implements Provider {
    public final ComponentRegistrar registrar;

    public RegistrarProvider(ComponentRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final Object get() {
        ComponentRegistrar registrar = this.registrar;
        ComponentRuntime._lambda$toProviders$1(registrar);
        return registrar;
    }
}
