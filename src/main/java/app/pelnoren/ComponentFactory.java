package app.pelnoren;

/**
 * The dynamic resource modules the app handles: for each module, the processor class that
 * downloads and installs it (built with the module name and the entry's resource names) and the
 * modules it depends on. The tree holds no module table, so none is registered; DynamicResManager
 * then creates no processors and reports every module as not loaded.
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

    static final ProcessorEntry[] processorEntries = new ProcessorEntry[0];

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
