package com.belrolin.mvp.base;

/**
 * Manages error state of an experience
 */
public interface ErrorState {
    /**
     * The state is one flag, not a count: marking twice is undone by one clearError.
     */
    void markError();
    void clearError();
}
