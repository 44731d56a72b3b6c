package com.norsalin.app.lite.db;

/**
 * Container to store job data and the data retry loader.
 */
public class LoadJob {
    private static final int MAX_RETRY_COUNT = 3;

    private final RetryDataLoader loader;
    private final String key;

    /**
     * Constructor.
     * @param loader implements {@link RetryDataLoader}
     * @param job identifying the loader
     */
    public LoadJob(final RetryDataLoader loader, final String job) {
        this.loader = loader;
        this.key = job;
    }

    /**
     * Returns the loader.
     * @return the {@link RetryDataLoader}.
     */
    public RetryDataLoader getLoader() {
        return loader;
    }

    /**
     * Returns the key, eg. identifier.
     * @return key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Jobs are equal when both key and loader are equal, so hash-based collections keep one job
     * per loader and key. DriverDataLoader and LastPositionDataLoader do not override equals, so
     * for them this means the same instance.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((loader == null) ? 0 : loader.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LoadJob other = (LoadJob) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (loader == null) {
            if (other.loader != null) {
                return false;
            }
        } else if (!loader.equals(other.loader)) {
            return false;
        }
        return true;
    }
}
