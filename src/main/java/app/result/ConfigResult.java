package app.result;

/**
 * Type of the config's custom part (AppConfig.custom). Nothing reads that part, so the parser
 * leaves it null.
 */
public final class ConfigResult {}
