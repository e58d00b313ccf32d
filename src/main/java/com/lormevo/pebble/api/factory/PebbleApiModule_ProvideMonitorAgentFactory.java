/*
 * Adapts PebbleApiModule.provideMonitorAgent to Dagger's Factory interface; each get calls the
 * module method again and keeps no instance between calls.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.monitor.MonitorAgent;

import dagger.internal.Factory;

public final class PebbleApiModule_ProvideMonitorAgentFactory implements Factory<MonitorAgent> {
    private final PebbleApiModule module;

    public PebbleApiModule_ProvideMonitorAgentFactory(PebbleApiModule module) {
        this.module = module;
    }

    @Override
    public MonitorAgent get() {
        MonitorAgent provided = module.provideMonitorAgent();
        // provideMonitorAgent returns NoAgent when no monitor is found, so a null does not reach
        // this check through that path.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MonitorAgent> create(PebbleApiModule module) {
        return new PebbleApiModule_ProvideMonitorAgentFactory(module);
    }
}
