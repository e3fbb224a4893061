package app.pelnoren;

import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.common.CommonAssetsProcessor;
import com.ralvevo.jalsalia.commons.dynasset.dynares.impl.common.CommonSoProcessor;

/**
 * The dynamic resource modules the app handles: for each module, the processor class that
 * downloads and installs it (built with the module name and the entry's resource names) and the
 * modules it depends on. Native-library modules install the libraries their callers load, asset
 * modules the asset files their callers look up by name.
 */
final class ComponentFactory {

    static final class ProcessorEntry {
        final String moduleName;
        final Class<?> processorClass;
        final String[] params;
        final String[] dependencies;

        ProcessorEntry(String moduleName, Class<?> processorClass, String[] params, String[] dependencies) {
            this.moduleName = moduleName;
            this.processorClass = processorClass;
            this.params = params;
            this.dependencies = dependencies;
        }
    }

    static final ProcessorEntry[] processorEntries = new ProcessorEntry[]{
            // The face liveness detector reads its model through getAssetPath("facelivemodel.bin").
            new ProcessorEntry("facelivemodel", CommonAssetsProcessor.class,
                    new String[]{"facelivemodel.bin"}, null),
            // SmartMate loads these libraries through proxySystemLoadSo.
            new ProcessorEntry("smartmate", CommonSoProcessor.class,
                    new String[]{"libMNN.so", "libMNN_Express.so", "libMNNOpenCV.so", "libpython3.8.so",
                            "libsmartmate.so"}, null),
    };

    private ComponentFactory() {
    }

    /**
     * The modules the given module needs loaded first, or null when it has none or is unknown.
     */
    static String[] getDependencies(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        for (ProcessorEntry entry : processorEntries) {
            if (entry != null && moduleName.equals(entry.moduleName)) {
                return entry.dependencies;
            }
        }
        return null;
    }
}
