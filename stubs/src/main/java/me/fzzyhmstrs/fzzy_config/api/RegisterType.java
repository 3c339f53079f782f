// Stand-in for Fzzy Config's RegisterType: which side a config is registered on.
package me.fzzyhmstrs.fzzy_config.api;

public enum RegisterType {
    BOTH,
    SYNC,
    CLIENT
}
