/*
 * Defines the dependency-injection component tree: a singleton root plus child components for
 * activity-retained, activity, fragment, view, view-with-fragment, view-model and service
 * lifetimes. A child joins a parent when the parent installs the builder module that names it in
 * its subcomponents attribute. That gives SingletonC over ActivityRetainedC and ServiceC,
 * ActivityRetainedC over ActivityC and ViewModelC, ActivityC over FragmentC and ViewC, and
 * FragmentC over ViewWithFragmentC. Each child's nested Builder extends the matching Hilt builder
 * interface, which @Binds exposes so Hilt's runtime managers can build a child from its parent.
 */
package com.ixtelix.app;

import com.ixtelix.app.di.DataStoreModule;
import com.ixtelix.app.di.DatabaseModule;
import com.ixtelix.app.di.NetworkModule;
import com.ixtelix.app.di.OpenVpnModule;
import com.ixtelix.app.di.TrafficManagerModule;
import com.ixtelix.app.di.WebSocketModule;
import com.ixtelix.app.ui.screens.ads.AdScreenViewModel_HiltModules;
import com.ixtelix.app.ui.screens.auth.LoginViewModel_HiltModules;
import com.ixtelix.app.ui.screens.auth.SignUpViewModel_HiltModules;
import com.ixtelix.app.ui.screens.blacklist.BlackListViewModel_HiltModules;
import com.ixtelix.app.ui.screens.info.InfoViewModel_HiltModules;
import com.ixtelix.app.ui.screens.main.MainScreenViewModel_HiltModules;
import com.ixtelix.app.ui.screens.profile.ProfileViewModel_HiltModules;
import com.ixtelix.app.ui.screens.setting.SettingViewModel_HiltModules;
import com.ixtelix.app.ui.screens.splash.SplashScreenViewModel_HiltModules;
import com.ixtelix.app.ui.screens.subscription.SubscriptionPlansViewModel_HiltModules;
import com.ixtelix.app.ui.screens.tickets.TicketCreateViewModel_HiltModules;
import com.ixtelix.app.ui.screens.tickets.TicketDetailsViewModel_HiltModules;
import com.ixtelix.app.ui.screens.tickets.TicketListViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  private App_HiltComponents() {
  }

  /**
   * Installed by FragmentC, so ViewWithFragmentC sits under the fragment component and can see
   * fragment bindings and those of every ancestor.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  static interface ViewWithFragmentCBuilderModule {
    /**
     * Binds rather than provides, so nothing is constructed here; a request for
     * ViewWithFragmentComponentBuilder is answered with ViewWithFragmentC's nested Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which places FragmentC one level under the activity component.
   */
  @Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  static interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Also installed by ActivityC, so views not hosted in a fragment get ViewC as a direct child of
   * the activity component.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  static interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, so ViewModelC is built from the
   * activity-retained component and cannot see ActivityC bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  static interface ViewModelCBuilderModule {
    /**
     * Resolves ViewModelComponentBuilder to ViewModelC's Builder, the type Hilt's view-model
     * factory uses to create view-model components.
     */
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making ActivityC its child so activity components reach
   * activity-retained and singleton bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  static interface ActivityCBuilderModule {
    /**
     * Resolves ActivityComponentBuilder to ActivityC's Builder, which ActivityRetainedC exposes
     * through ActivityComponentManager's builder entry point.
     */
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, the root, so ActivityRetainedC is the first level below the
   * application component.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  static interface ActivityRetainedCBuilderModule {
    /**
     * Resolves ActivityRetainedComponentBuilder to ActivityRetainedC's Builder, reached through
     * the builder entry point SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services attach directly to the root and never see activity-level
   * bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  static interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }

  @Component(
      modules = {
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          OpenVpnModule.class,
          TrafficManagerModule.class,
          WebSocketModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Holds the BindsModule of each of the thirteen view models plus Hilt's view-model factory
   * module. The matching KeyModule of each sits in ActivityRetainedC, so a view model added or
   * removed must change both lists. The entry point lets HiltViewModelFactory read these bindings
   * from a built instance.
   */
  @Subcomponent(
      modules = {
          AdScreenViewModel_HiltModules.BindsModule.class,
          BlackListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InfoViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainScreenViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class,
          SignUpViewModel_HiltModules.BindsModule.class,
          SplashScreenViewModel_HiltModules.BindsModule.class,
          SubscriptionPlansViewModel_HiltModules.BindsModule.class,
          TicketCreateViewModel_HiltModules.BindsModule.class,
          TicketDetailsViewModel_HiltModules.BindsModule.class,
          TicketListViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component: it installs the fragment and view builder modules and Hilt's
   * activity and default view-model factory modules, and implements MainActivity_GeneratedInjector
   * so it can inject MainActivity. Its entry points let Hilt's managers fetch fragment and view
   * builders from an activity component instance.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,ActivityComponent,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Leaf under FragmentC with no modules of its own, so fragment-hosted views see only inherited
   * bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component; installing ViewWithFragmentCBuilderModule gives fragment-hosted
   * views their own child, and its entry points expose that builder and the fragment's default
   * view-model factories.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf under ActivityC with no modules, for views that are not inside a fragment.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AdScreenViewModel_HiltModules.KeyModule.class,
          BlackListViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          InfoViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainScreenViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class,
          SignUpViewModel_HiltModules.KeyModule.class,
          SplashScreenViewModel_HiltModules.KeyModule.class,
          SubscriptionPlansViewModel_HiltModules.KeyModule.class,
          TicketCreateViewModel_HiltModules.KeyModule.class,
          TicketDetailsViewModel_HiltModules.KeyModule.class,
          TicketListViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component with no modules of its own; services injected through it see only root-level
   * bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }
}
