package com.dorrerio.obbebex.pojo.config;

/**
 * An entry of the config's blIdList; nothing reads its content.
 */
public class NvBlackListId {
}
