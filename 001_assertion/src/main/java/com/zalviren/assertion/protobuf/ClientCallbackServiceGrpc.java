/*
 * Defines the gRPC contract of ClientCallbackService, which carries three unary calls (sendPort,
 * log and ping), each answering with Empty. The method descriptors are built lazily, once each,
 * and kept in volatile static fields. The service descriptor, the stubs and bindService all get
 * them through the same getters, so every side uses the same descriptor instances. Client code
 * wraps a Channel in one of four stub kinds that send calls through ClientCalls. On the server
 * side, bindService sends each incoming call through a MethodHandlers instance, which picks the
 * matching AsyncService method by an integer id.
 */
package com.zalviren.assertion.protobuf;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * <pre>
 * Callbacks from the service process to the client that started it.
 * </pre>
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class ClientCallbackServiceGrpc {

  /**
   * Private constructor: the class only holds static descriptors, factories and nested types, and
   * is never instantiated.
   */
  private ClientCallbackServiceGrpc() {}

  /**
   * Each method's full name is built from this name, for example SERVICE_NAME + "/sendPort"; it
   * must match the name the peer registers for a call to reach its handler.
   */
  public static final java.lang.String SERVICE_NAME = "com.zalviren.assertion.protobuf.ClientCallbackService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.PortNumberProto,
      com.zalviren.assertion.protobuf.Empty> getSendPortMethod;

  /**
   * The annotation repeats the descriptor's name, types and call kind for tools that read them, so
   * it must stay in step with the builder below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "sendPort",
      requestType = com.zalviren.assertion.protobuf.PortNumberProto.class,
      responseType = com.zalviren.assertion.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.PortNumberProto,
      com.zalviren.assertion.protobuf.Empty> getSendPortMethod() {
    // Reads the volatile field into a local, so the common path costs a single volatile read and
    // returns exactly the value it checked.
    io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.PortNumberProto, com.zalviren.assertion.protobuf.Empty> getSendPortMethod;
    if ((getSendPortMethod = ClientCallbackServiceGrpc.getSendPortMethod) == null) {
      // Double-checked locking: the second null check under the class lock stops two threads that
      // both saw null from building two different descriptors.
      synchronized (ClientCallbackServiceGrpc.class) {
        if ((getSendPortMethod = ClientCallbackServiceGrpc.getSendPortMethod) == null) {
          // Assigns the field only after build() returns; the volatile write then publishes a
          // fully built descriptor to threads that skip the lock.
          ClientCallbackServiceGrpc.getSendPortMethod = getSendPortMethod =
              io.grpc.MethodDescriptor.<com.zalviren.assertion.protobuf.PortNumberProto, com.zalviren.assertion.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "sendPort"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.PortNumberProto.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClientCallbackServiceMethodDescriptorSupplier("sendPort"))
              .build();
        }
      }
    }
    // After the first call this always returns the same instance, which bindService and
    // getServiceDescriptor rely on sharing.
    return getSendPortMethod;
  }

  /**
   * Cached descriptor for log, built on first use like the one for sendPort.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.LogMessageProto,
      com.zalviren.assertion.protobuf.Empty> getLogMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "log",
      requestType = com.zalviren.assertion.protobuf.LogMessageProto.class,
      responseType = com.zalviren.assertion.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.LogMessageProto,
      com.zalviren.assertion.protobuf.Empty> getLogMethod() {
    // Same lazy construction under the class lock as getSendPortMethod, here with LogMessageProto
    // requests.
    io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.LogMessageProto, com.zalviren.assertion.protobuf.Empty> getLogMethod;
    if ((getLogMethod = ClientCallbackServiceGrpc.getLogMethod) == null) {
      synchronized (ClientCallbackServiceGrpc.class) {
        if ((getLogMethod = ClientCallbackServiceGrpc.getLogMethod) == null) {
          // The request marshaller parses incoming bytes through the default instance of
          // LogMessageProto, and the response marshaller does the same through Empty.
          ClientCallbackServiceGrpc.getLogMethod = getLogMethod =
              io.grpc.MethodDescriptor.<com.zalviren.assertion.protobuf.LogMessageProto, com.zalviren.assertion.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "log"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.LogMessageProto.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClientCallbackServiceMethodDescriptorSupplier("log"))
              .build();
        }
      }
    }
    return getLogMethod;
  }

  /**
   * Cached descriptor for ping, whose request and response are both Empty.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.Empty,
      com.zalviren.assertion.protobuf.Empty> getPingMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ping",
      requestType = com.zalviren.assertion.protobuf.Empty.class,
      responseType = com.zalviren.assertion.protobuf.Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.Empty,
      com.zalviren.assertion.protobuf.Empty> getPingMethod() {
    // Same lazy construction as the other getters; with Empty in both directions the call carries
    // no data, only its arrival and completion.
    io.grpc.MethodDescriptor<com.zalviren.assertion.protobuf.Empty, com.zalviren.assertion.protobuf.Empty> getPingMethod;
    if ((getPingMethod = ClientCallbackServiceGrpc.getPingMethod) == null) {
      synchronized (ClientCallbackServiceGrpc.class) {
        if ((getPingMethod = ClientCallbackServiceGrpc.getPingMethod) == null) {
          // setSchemaDescriptor links the method to its protobuf descriptor by name through
          // ClientCallbackServiceMethodDescriptorSupplier.
          ClientCallbackServiceGrpc.getPingMethod = getPingMethod =
              io.grpc.MethodDescriptor.<com.zalviren.assertion.protobuf.Empty, com.zalviren.assertion.protobuf.Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ping"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.Empty.getDefaultInstance()))
              .setSchemaDescriptor(new ClientCallbackServiceMethodDescriptorSupplier("ping"))
              .build();
        }
      }
    }
    return getPingMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ClientCallbackServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets AbstractStub.newStub create the stub although its constructor is
    // private to the stub class.
    io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceStub>() {
        @java.lang.Override
        public ClientCallbackServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClientCallbackServiceStub(channel, callOptions);
        }
      };
    // The factory is the only way outside code obtains this async stub.
    return ClientCallbackServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static ClientCallbackServiceBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // Factory for the V2 blocking stub, built the same way as the async one.
    io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceBlockingV2Stub>() {
        @java.lang.Override
        public ClientCallbackServiceBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClientCallbackServiceBlockingV2Stub(channel, callOptions);
        }
      };
    return ClientCallbackServiceBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ClientCallbackServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for the older blocking stub, whose calls report failure through unchecked
    // exceptions.
    io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceBlockingStub>() {
        @java.lang.Override
        public ClientCallbackServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClientCallbackServiceBlockingStub(channel, callOptions);
        }
      };
    return ClientCallbackServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ClientCallbackServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for the future stub, whose calls return ListenableFuture.
    io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ClientCallbackServiceFutureStub>() {
        @java.lang.Override
        public ClientCallbackServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ClientCallbackServiceFutureStub(channel, callOptions);
        }
      };
    return ClientCallbackServiceFutureStub.newStub(factory, channel);
  }

  /**
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public interface AsyncService {

    /**
     */
    default void sendPort(com.zalviren.assertion.protobuf.PortNumberProto request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // The default body answers with an UNIMPLEMENTED status, so an implementation overrides only
      // the calls it serves and callers of the rest get an error rather than no answer.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSendPortMethod(), responseObserver);
    }

    /**
     */
    default void log(com.zalviren.assertion.protobuf.LogMessageProto request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // Unless overridden, log is answered with UNIMPLEMENTED as well.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getLogMethod(), responseObserver);
    }

    /**
     */
    default void ping(com.zalviren.assertion.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // Unless overridden, ping is answered with UNIMPLEMENTED as well.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPingMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service ClientCallbackService.
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public static abstract class ClientCallbackServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so a subclass cannot change how calls are routed; it hands itself to the static
     * bindService as the AsyncService.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return ClientCallbackServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service ClientCallbackService.
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public static final class ClientCallbackServiceStub
      extends io.grpc.stub.AbstractAsyncStub<ClientCallbackServiceStub> {
    /**
     * Instances come only from newStub or from build, which AbstractStub calls whenever an option
     * method derives a new stub.
     */
    private ClientCallbackServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ClientCallbackServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // Copies channel and options into a fresh stub, so deriving a stub never changes the one it
      // came from.
      return new ClientCallbackServiceStub(channel, callOptions);
    }

    /**
     */
    public void sendPort(com.zalviren.assertion.protobuf.PortNumberProto request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // Returns at once; the Empty reply or the error reaches responseObserver later, on a gRPC
      // thread.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendPortMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void log(com.zalviren.assertion.protobuf.LogMessageProto request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // Asynchronous log call; nothing waits for the reply unless the observer does.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLogMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     */
    public void ping(com.zalviren.assertion.protobuf.Empty request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty> responseObserver) {
      // Asynchronous ping; completion or failure is reported only through the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service ClientCallbackService.
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public static final class ClientCallbackServiceBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<ClientCallbackServiceBlockingV2Stub> {
    /**
     * Calls on this stub block the caller and report failure as the checked StatusException that
     * appears in their signatures.
     */
    private ClientCallbackServiceBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ClientCallbackServiceBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClientCallbackServiceBlockingV2Stub(channel, callOptions);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty sendPort(com.zalviren.assertion.protobuf.PortNumberProto request) throws io.grpc.StatusException {
      // Blocks the calling thread until the server answers or the call fails.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSendPortMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty log(com.zalviren.assertion.protobuf.LogMessageProto request) throws io.grpc.StatusException {
      // Blocking log call; a failed status is thrown as StatusException.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getLogMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty ping(com.zalviren.assertion.protobuf.Empty request) throws io.grpc.StatusException {
      // Blocking ping; a failed status is thrown as StatusException.
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getPingMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service ClientCallbackService.
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public static final class ClientCallbackServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<ClientCallbackServiceBlockingStub> {
    /**
     * Calls on this stub block the caller; they declare no checked exception, so a failure reaches
     * the caller unchecked.
     */
    private ClientCallbackServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ClientCallbackServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClientCallbackServiceBlockingStub(channel, callOptions);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty sendPort(com.zalviren.assertion.protobuf.PortNumberProto request) {
      // Blocks until the reply arrives; a failure is thrown unchecked.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSendPortMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty log(com.zalviren.assertion.protobuf.LogMessageProto request) {
      // Blocking log call with unchecked failure.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getLogMethod(), getCallOptions(), request);
    }

    /**
     */
    public com.zalviren.assertion.protobuf.Empty ping(com.zalviren.assertion.protobuf.Empty request) {
      // Blocking ping with unchecked failure.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPingMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service ClientCallbackService.
   * <pre>
   * Callbacks from the service process to the client that started it.
   * </pre>
   */
  public static final class ClientCallbackServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<ClientCallbackServiceFutureStub> {
    /**
     * Calls on this stub return at once with a future instead of blocking.
     */
    private ClientCallbackServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected ClientCallbackServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ClientCallbackServiceFutureStub(channel, callOptions);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalviren.assertion.protobuf.Empty> sendPort(
        com.zalviren.assertion.protobuf.PortNumberProto request) {
      // The future completes with Empty, or fails with the call's error.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendPortMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalviren.assertion.protobuf.Empty> log(
        com.zalviren.assertion.protobuf.LogMessageProto request) {
      // Future-based log call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getLogMethod(), getCallOptions()), request);
    }

    /**
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalviren.assertion.protobuf.Empty> ping(
        com.zalviren.assertion.protobuf.Empty request) {
      // Future-based ping.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids select the branch of the switch in MethodHandlers.invoke; each must be unique and
   * match the id that bindService pairs with its descriptor, or a call would reach the wrong
   * handler.
   */
  private static final int METHODID_SEND_PORT = 0;
  private static final int METHODID_LOG = 1;
  private static final int METHODID_PING = 2;

  /**
   * One handler class implements every call kind the library defines, but only the unary invoke is
   * reached, because every method here is unary.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation all three handlers call into; the id picks the method.
     */
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The unchecked casts hold because bindService pairs each id with the descriptor whose request
     * and response types match that branch.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SEND_PORT:
          serviceImpl.sendPort((com.zalviren.assertion.protobuf.PortNumberProto) request,
              (io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty>) responseObserver);
          break;
        case METHODID_LOG:
          serviceImpl.log((com.zalviren.assertion.protobuf.LogMessageProto) request,
              (io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty>) responseObserver);
          break;
        case METHODID_PING:
          serviceImpl.ping((com.zalviren.assertion.protobuf.Empty) request,
              (io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.Empty>) responseObserver);
          break;
        // Reached only if an id has no branch, meaning the constants and bindService disagree.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; with no streaming methods there is no case, so every id reaches the
     * default and throws.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Registers each of the three descriptors with an asyncUnaryCall handler bound to the given
   * service and its method id; the descriptors come from the cached getters, so they are the
   * instances that getServiceDescriptor lists.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getSendPortMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.zalviren.assertion.protobuf.PortNumberProto,
              com.zalviren.assertion.protobuf.Empty>(
                service, METHODID_SEND_PORT)))
        .addMethod(
          getLogMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.zalviren.assertion.protobuf.LogMessageProto,
              com.zalviren.assertion.protobuf.Empty>(
                service, METHODID_LOG)))
        .addMethod(
          getPingMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.zalviren.assertion.protobuf.Empty,
              com.zalviren.assertion.protobuf.Empty>(
                service, METHODID_PING)))
        .build();
  }

  /**
   * Gives reflection the protobuf descriptors: the file descriptor from
   * AssertionServiceOuterClass, and the service found in it by the name "ClientCallbackService".
   */
  private static abstract class ClientCallbackServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    ClientCallbackServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null for a name the file does not declare, so this string must
      // match the proto's service name.
      return getFileDescriptor().findServiceByName("ClientCallbackService");
    }
  }

  /**
   * Supplies only the file and service descriptors; getServiceDescriptor attaches it to the whole
   * service.
   */
  private static final class ClientCallbackServiceFileDescriptorSupplier
      extends ClientCallbackServiceBaseDescriptorSupplier {
    ClientCallbackServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds the protobuf descriptor of one method, looked up by the name each getter passes in.
   */
  private static final class ClientCallbackServiceMethodDescriptorSupplier
      extends ClientCallbackServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    ClientCallbackServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // findMethodByName returns null for an unknown name, so the names passed in the getters must
      // match the proto's method names.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Built on first use and cached like the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The getters called inside this block take the same class lock; Java monitors allow the
      // same thread to enter again, so this cannot deadlock.
      synchronized (ClientCallbackServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists all three methods, so this descriptor and bindService describe the same set.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new ClientCallbackServiceFileDescriptorSupplier())
              .addMethod(getSendPortMethod())
              .addMethod(getLogMethod())
              .addMethod(getPingMethod())
              .build();
        }
      }
    }
    // Always the same instance after the first call.
    return result;
  }
}
