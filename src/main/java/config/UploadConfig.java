package config;

/**
 * Configuration an uploader is built with; the uploaders only keep it.
 */
public class UploadConfig {
}
