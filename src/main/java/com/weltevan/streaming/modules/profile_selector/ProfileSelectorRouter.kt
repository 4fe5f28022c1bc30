/*
 * Router for the profile selector screen that only ties the view, interactor and Dagger component
 * together, with no child routing.
 */
package com.weltevan.streaming.modules.profile_selector

import com.uber.rib.core.ViewRouter

class ProfileSelectorRouter(
        view: ProfileSelectorView,
        interactor: ProfileSelectorInteractor,
        component: ProfileSelectorBuilder.Component
) : ViewRouter<ProfileSelectorView, ProfileSelectorInteractor,
        ProfileSelectorBuilder.Component>(view, interactor, component)
