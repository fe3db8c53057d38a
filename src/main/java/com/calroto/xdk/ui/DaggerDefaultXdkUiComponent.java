/*
 * Assembles the XDK UI object graph from a DefaultXdkUiModule and an XdkUiInternalModule and hands
 * out the view models, formatters and managers declared by DefaultXdkUiComponent. A Builder
 * collects the modules, the private constructor runs initialize once to wire javax.inject
 * providers, and each public accessor then either reads a provider or builds a new object from
 * them. Providers wrapped in DoubleCheck hold one instance per component, so every view model
 * built here shares the same formatters, image cache and MessageModelManager, while adapters, data
 * source factories and list view models are new on every call.
 */
package com.calroto.xdk.ui;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.xdk.ui.announcement.AnnouncementItemsListViewModel;
import com.calroto.xdk.ui.announcement.AnnouncementModelDataSourceFactory;
import com.calroto.xdk.ui.conversation.ConversationItemFormatter;
import com.calroto.xdk.ui.conversation.ConversationItemsListViewModel;
import com.calroto.xdk.ui.conversation.ConversationViewModel;
import com.calroto.xdk.ui.conversation.DefaultConversationItemFormatter;
import com.calroto.xdk.ui.conversation.adapter.ConversationDataSourceFactory;
import com.calroto.xdk.ui.conversation.adapter.ConversationItemsAdapter;
import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel;
import com.calroto.xdk.ui.conversation.adapter.viewholder.ConversationItemVHModel_Factory;
import com.calroto.xdk.ui.identity.DefaultIdentityFormatter;
import com.calroto.xdk.ui.identity.IdentityFormatter;
import com.calroto.xdk.ui.identity.IdentityItemsListViewModel;
import com.calroto.xdk.ui.identity.adapter.IdentityDataSourceFactory;
import com.calroto.xdk.ui.identity.adapter.IdentityItemsAdapter;
import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel;
import com.calroto.xdk.ui.identity.adapter.viewholder.IdentityItemVHModel_Factory;
import com.calroto.xdk.ui.message.MessageItemsListViewModel;
import com.calroto.xdk.ui.message.adapter.GroupingCalculator;
import com.calroto.xdk.ui.message.adapter.MessageModelAdapter;
import com.calroto.xdk.ui.message.adapter.MessageModelDataSourceFactory;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.DefaultMessageModelVHModel_Factory;
import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.StatusMessageModelVHModel_Factory;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel;
import com.calroto.xdk.ui.message.adapter.viewholder.TypingIndicatorVHModel_Factory;
import com.calroto.xdk.ui.message.image.cache.ImageCacheWrapper;
import com.calroto.xdk.ui.message.model.MessageModelManager;
import com.calroto.xdk.ui.message.model.MessageModelManager_Factory;
import com.calroto.xdk.ui.util.DateFormatter;
import com.calroto.xdk.ui.util.DefaultDateFormatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDefaultXdkUiComponent implements DefaultXdkUiComponent {
  /**
   * Only initialize assigns these fields, so every accessor relies on it having run in the
   * constructor.
   */
  private Provider<IdentityFormatter> provideIdentityFormatterProvider;
  private Provider<ImageCacheWrapper> provideImageCacheWrapperProvider;
  private Provider<ConversationItemFormatter> provideConversationItemFormatterProvider;
  /**
   * Not wrapped in DoubleCheck, unlike the Factory provider below it, so caching happens only at
   * that outer level.
   */
  private ConversationItemVHModel_Factory conversationItemVHModelProvider;
  private Provider<Factory<ConversationItemVHModel>> provideConversationItemViewModelFactoryProvider;
  /**
   * The context and client providers are also left unwrapped; whether they yield the same object
   * each time depends on DefaultXdkUiModule.
   */
  private DefaultXdkUiModule_ProvideApplicationContextFactory provideApplicationContextProvider;
  private DefaultXdkUiModule_ProvideLayerClientFactory provideLayerClientProvider;
  private Provider<DateFormatter> provideDateFormatterProvider;
  private Provider<MessageModelManager> messageModelManagerProvider;
  private DefaultMessageModelVHModel_Factory defaultMessageModelVHModelProvider;
  private Provider<Factory<DefaultMessageModelVHModel>> provideDefaultMessageModelVHModelFactoryProvider;
  private StatusMessageModelVHModel_Factory statusMessageModelVHModelProvider;
  private Provider<Factory<StatusMessageModelVHModel>> provideStatusMessageModelVHModelFactoryProvider;
  private TypingIndicatorVHModel_Factory typingIndicatorVHModelProvider;
  private Provider<Factory<TypingIndicatorVHModel>> provideTypingIndicatorVHModelFactoryProvider;
  private IdentityItemVHModel_Factory identityItemVHModelProvider;
  private Provider<Factory<IdentityItemVHModel>> provideIdentityItemViewModelFactoryProvider;
  /**
   * Kept so accessors such as layerClient() and applicationContext() can call the module's proxy
   * methods directly instead of going through the stored providers.
   */
  private DefaultXdkUiModule defaultXdkUiModule;

  /**
   * Reachable only through Builder.build, which ensures defaultXdkUiModule is non-null and
   * supplies an internal module, so initialize never receives a null module.
   */
  private DaggerDefaultXdkUiComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds a new adapter, but the view-holder model factory it receives comes from a
   * DoubleCheck provider, so all conversation adapters share one Factory instance.
   */
  private ConversationItemsAdapter getConversationItemsAdapter() {
    return new ConversationItemsAdapter(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), provideConversationItemViewModelFactoryProvider.get());
  }

  /**
   * Receives the shared MessageModelManager, so conversation data sources and message data sources
   * work against the same manager.
   */
  private ConversationDataSourceFactory getConversationDataSourceFactory() {
    return new ConversationDataSourceFactory(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), messageModelManagerProvider.get());
  }

  /**
   * The three Factory objects are cached, so the adapter built for conversationViewModel and the
   * one built for announcementItemsListViewModel receive the same three factories.
   */
  private MessageModelAdapter getMessageModelAdapter() {
    return new MessageModelAdapter(provideDefaultMessageModelVHModelFactoryProvider.get(), provideStatusMessageModelVHModelFactoryProvider.get(), provideTypingIndicatorVHModelFactoryProvider.get());
  }

  private MessageModelDataSourceFactory getMessageModelDataSourceFactory() {
    // A fresh GroupingCalculator is made for each data source factory; it is not shared with the
    // one built for announcements.
    return new MessageModelDataSourceFactory(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), messageModelManagerProvider.get(), new GroupingCalculator());
  }

  /**
   * Combines the adapter and data source factory above with the shared identity formatter and
   * image cache; called only from conversationViewModel.
   */
  private MessageItemsListViewModel getMessageItemsListViewModel() {
    return new MessageItemsListViewModel(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), getMessageModelAdapter(), this.getMessageModelDataSourceFactory(), provideIdentityFormatterProvider.get(), provideImageCacheWrapperProvider.get());
  }

  private IdentityItemsAdapter getIdentityItemsAdapter() {
    return new IdentityItemsAdapter(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), provideIdentityItemViewModelFactoryProvider.get());
  }

  private IdentityDataSourceFactory getIdentityDataSourceFactory() {
    // Unlike the conversation and message factories, it takes only the client and no
    // MessageModelManager.
    return new IdentityDataSourceFactory(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule));
  }

  /**
   * Takes the same inputs as the message data source factory, reusing the shared manager but with
   * its own new GroupingCalculator.
   */
  private AnnouncementModelDataSourceFactory getAnnouncementModelDataSourceFactory() {
    return new AnnouncementModelDataSourceFactory(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), messageModelManagerProvider.get(), new GroupingCalculator());
  }

  /**
   * Wires the providers in dependency order: each create call receives the current field values,
   * so a provider must be assigned before any later create that names it. For example,
   * messageModelManagerProvider is built only after the context, client and date formatter
   * providers exist; moving it above them would pass null for those arguments.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.defaultXdkUiModule = builder.defaultXdkUiModule;
    // DoubleCheck makes get() return one cached instance for the life of this component, so the
    // formatter, image cache, date formatter and MessageModelManager are shared by every consumer
    // built here.
    this.provideIdentityFormatterProvider = DoubleCheck.provider(DefaultXdkUiModule_ProvideIdentityFormatterFactory.create(builder.defaultXdkUiModule));
    this.provideImageCacheWrapperProvider = DoubleCheck.provider(DefaultXdkUiModule_ProvideImageCacheWrapperFactory.create(builder.defaultXdkUiModule));
    this.provideConversationItemFormatterProvider = DoubleCheck.provider(DefaultXdkUiModule_ProvideConversationItemFormatterFactory.create(builder.defaultXdkUiModule));
    // Per-item models draw on the shared formatters and cache, then XdkUiInternalModule wraps them
    // into a Factory that DoubleCheck caches, so the adapter receives one Factory for the
    // component's life.
    this.conversationItemVHModelProvider = ConversationItemVHModel_Factory.create(provideIdentityFormatterProvider, provideImageCacheWrapperProvider, provideConversationItemFormatterProvider);
    this.provideConversationItemViewModelFactoryProvider = DoubleCheck.provider(XdkUiInternalModule_ProvideConversationItemViewModelFactoryFactory.create(builder.xdkUiInternalModule, conversationItemVHModelProvider));
    // Neither the context provider nor the client provider is wrapped in DoubleCheck, so any
    // caching of these objects is left to DefaultXdkUiModule.
    this.provideApplicationContextProvider = DefaultXdkUiModule_ProvideApplicationContextFactory.create(builder.defaultXdkUiModule);
    this.provideLayerClientProvider = DefaultXdkUiModule_ProvideLayerClientFactory.create(builder.defaultXdkUiModule);
    this.provideDateFormatterProvider = DoubleCheck.provider(DefaultXdkUiModule_ProvideDateFormatterFactory.create(builder.defaultXdkUiModule));
    // MessageModelManager takes five dependencies, all assigned above; it is cached, so
    // messageModelManager() and every data source factory get the same instance.
    this.messageModelManagerProvider = DoubleCheck.provider(MessageModelManager_Factory.create(provideApplicationContextProvider, provideLayerClientProvider, provideIdentityFormatterProvider, provideDateFormatterProvider, provideImageCacheWrapperProvider));
    this.defaultMessageModelVHModelProvider = DefaultMessageModelVHModel_Factory.create(provideApplicationContextProvider, provideLayerClientProvider, provideImageCacheWrapperProvider, provideIdentityFormatterProvider, provideDateFormatterProvider);
    this.provideDefaultMessageModelVHModelFactoryProvider = DoubleCheck.provider(XdkUiInternalModule_ProvideDefaultMessageModelVHModelFactoryFactory.create(builder.xdkUiInternalModule, defaultMessageModelVHModelProvider));
    // Status models take no image cache, unlike the default and typing-indicator models.
    this.statusMessageModelVHModelProvider = StatusMessageModelVHModel_Factory.create(provideApplicationContextProvider, provideLayerClientProvider, provideIdentityFormatterProvider, provideDateFormatterProvider);
    this.provideStatusMessageModelVHModelFactoryProvider = DoubleCheck.provider(XdkUiInternalModule_ProvideStatusMessageModelVHModelFactoryFactory.create(builder.xdkUiInternalModule, statusMessageModelVHModelProvider));
    this.typingIndicatorVHModelProvider = TypingIndicatorVHModel_Factory.create(provideApplicationContextProvider, provideLayerClientProvider, provideImageCacheWrapperProvider, provideIdentityFormatterProvider, provideDateFormatterProvider);
    this.provideTypingIndicatorVHModelFactoryProvider = DoubleCheck.provider(XdkUiInternalModule_ProvideTypingIndicatorVHModelFactoryFactory.create(builder.xdkUiInternalModule, typingIndicatorVHModelProvider));
    // Identity item models take the date formatter but neither the client nor the context.
    this.identityItemVHModelProvider = IdentityItemVHModel_Factory.create(provideIdentityFormatterProvider, provideImageCacheWrapperProvider, provideDateFormatterProvider);
    this.provideIdentityItemViewModelFactoryProvider = DoubleCheck.provider(XdkUiInternalModule_ProvideIdentityItemViewModelFactoryFactory.create(builder.xdkUiInternalModule, identityItemVHModelProvider));
  }

  @Override
  public ConversationItemsListViewModel conversationItemsListViewModel() {
    // Each call returns a new view model with its own adapter and data source factory; only the
    // DoubleCheck-cached pieces are shared.
    return new ConversationItemsListViewModel(getConversationItemsAdapter(), getConversationDataSourceFactory());
  }

  @Override
  public ConversationViewModel conversationViewModel() {
    // Example: two calls give two ConversationViewModel objects, each with its own
    // MessageItemsListViewModel and MessageModelAdapter, yet both adapters hold the same
    // Factory<DefaultMessageModelVHModel> and both data sources hold the same MessageModelManager.
    return new ConversationViewModel(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), getMessageItemsListViewModel());
  }

  @Override
  public IdentityItemsListViewModel identityItemsListViewModel() {
    return new IdentityItemsListViewModel(getIdentityItemsAdapter(), getIdentityDataSourceFactory());
  }

  @Override
  public AnnouncementItemsListViewModel announcementItemsListViewModel() {
    // Built like the message list inside conversationViewModel, but with an announcement data
    // source factory in place of the message one.
    return new AnnouncementItemsListViewModel(DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), getMessageModelAdapter(), getAnnouncementModelDataSourceFactory(), provideIdentityFormatterProvider.get(), provideImageCacheWrapperProvider.get());
  }

  @Override
  public Context applicationContext() {
    return DefaultXdkUiModule_ProvideApplicationContextFactory.proxyProvideApplicationContext(defaultXdkUiModule);
  }

  @Override
  public LayerClient layerClient() {
    return DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule);
  }

  @Override
  public ImageCacheWrapper imageCacheWrapper() {
    // Returns the cached instance, the same object passed to the list view models and view-holder
    // models.
    return provideImageCacheWrapperProvider.get();
  }

  @Override
  public IdentityFormatter identityFormatter() {
    return provideIdentityFormatterProvider.get();
  }

  @Override
  public DefaultIdentityFormatter defaultIdentityFormatter() {
    // Builds a new DefaultIdentityFormatter on every call; it is distinct from the cached instance
    // returned by identityFormatter(), which the module supplies and which the view models use.
    return new DefaultIdentityFormatter(DefaultXdkUiModule_ProvideApplicationContextFactory.proxyProvideApplicationContext(defaultXdkUiModule));
  }

  @Override
  public DateFormatter dateFormatter() {
    return provideDateFormatterProvider.get();
  }

  @Override
  public DefaultDateFormatter defaultDateFormatter() {
    // Likewise a new object per call, separate from the cached one returned by dateFormatter().
    return new DefaultDateFormatter(DefaultXdkUiModule_ProvideApplicationContextFactory.proxyProvideApplicationContext(defaultXdkUiModule));
  }

  @Override
  public ConversationItemFormatter conversationItemFormatter() {
    return provideConversationItemFormatterProvider.get();
  }

  @Override
  public DefaultConversationItemFormatter defaultConversationItemFormatter() {
    // New on every call, but it receives the shared cached IdentityFormatter rather than a new
    // default one.
    return new DefaultConversationItemFormatter(DefaultXdkUiModule_ProvideApplicationContextFactory.proxyProvideApplicationContext(defaultXdkUiModule), DefaultXdkUiModule_ProvideLayerClientFactory.proxyProvideLayerClient(defaultXdkUiModule), provideIdentityFormatterProvider.get());
  }

  @Override
  public MessageModelManager messageModelManager() {
    return messageModelManagerProvider.get();
  }

  /**
   * Collects the two modules before build; the setters reject null through
   * Preconditions.checkNotNull, so a module can be left unset but never set to null.
   */
  public static final class Builder {
    private DefaultXdkUiModule defaultXdkUiModule;
    private XdkUiInternalModule xdkUiInternalModule;

    private Builder() {
    }

    public DefaultXdkUiComponent build() {
      // Example: builder().build() with no module set throws IllegalStateException with the
      // message "com.calroto.xdk.ui.DefaultXdkUiModule must be set".
      if (defaultXdkUiModule == null) {
        throw new IllegalStateException(DefaultXdkUiModule.class.getCanonicalName() + " must be set");
      }
      // The internal module is optional; when it is not set, a new XdkUiInternalModule is created
      // here and stored on the Builder, so a second build on the same Builder reuses it.
      if (xdkUiInternalModule == null) {
        this.xdkUiInternalModule = new XdkUiInternalModule();
      }
      // Each build makes a new component with its own DoubleCheck caches, so objects are shared
      // only within one component.
      return new DaggerDefaultXdkUiComponent(this);
    }

    public Builder defaultXdkUiModule(DefaultXdkUiModule defaultXdkUiModule) {
      this.defaultXdkUiModule = Preconditions.checkNotNull(defaultXdkUiModule);
      return this;
    }

    public Builder xdkUiInternalModule(XdkUiInternalModule xdkUiInternalModule) {
      this.xdkUiInternalModule = Preconditions.checkNotNull(xdkUiInternalModule);
      return this;
    }
  }
}
