/*
 * Exposes a component of type C; with out, HasComponent<Sub> can stand in for HasComponent<Super>.
 */
package com.weltevan.toolbox.di

interface HasComponent<out C> {
    val component: C
}
