package com.igaworks.adpopcorn.interfaces;

/**
 * The request parameters an SDK instance is built with (AdPOPcornParameter).
 */
public interface IAdPOPcornParameter {
}
