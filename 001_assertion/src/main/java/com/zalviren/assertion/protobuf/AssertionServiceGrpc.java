/*
 * Defines the gRPC contract and the client and server glue for the assertion service's four unary
 * calls: suggesting assertions, creating essential tests, ping and a signature check. Each call's
 * MethodDescriptor is built lazily once and cached in a volatile static field. The three stub
 * types send requests through those descriptors. AssertionServiceImplBase binds the same
 * descriptors to MethodHandlers, which route incoming requests by an integer method id to the
 * overridable handler methods. getServiceDescriptor groups all four descriptors and attaches
 * supplier objects that resolve the protobuf schema from AssertionServiceOuterClass on demand.
 */
package com.zalviren.assertion.protobuf;

public final class AssertionServiceGrpc {

  private AssertionServiceGrpc() {}

  /**
   * The literal repeated in each generateFullMethodName call below must stay identical to this
   * constant. The RpcMethod annotations derive their names from the constant while the descriptors
   * use the literal, and a call is matched by that full name.
   */
  public static final String SERVICE_NAME = "com.zalviren.assertion.protobuf.AssertionService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<AssertionConfigProto,
      SuggestionResultsProto> getGetAssertionSuggestionMethod;

  /**
   * Returns the cached descriptor for the suggestion call, building it on first use. The stubs,
   * bindService and getServiceDescriptor all obtain it here, so every path shares one instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetAssertionSuggestion",
      requestType = AssertionConfigProto.class,
      responseType = SuggestionResultsProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<AssertionConfigProto,
      SuggestionResultsProto> getGetAssertionSuggestionMethod() {
    // The local copy means the volatile field is read once on the fast path, and the value
    // returned is the one this thread actually saw.
    io.grpc.MethodDescriptor<AssertionConfigProto, SuggestionResultsProto> getGetAssertionSuggestionMethod;
    // Double-checked locking: the unlocked check skips synchronization once the descriptor exists.
    // The second check inside the lock catches a descriptor another thread built while this one
    // waited, so only one instance is ever published.
    if ((getGetAssertionSuggestionMethod = AssertionServiceGrpc.getGetAssertionSuggestionMethod) == null) {
      synchronized (AssertionServiceGrpc.class) {
        if ((getGetAssertionSuggestionMethod = AssertionServiceGrpc.getGetAssertionSuggestionMethod) == null) {
          // Assigns field and local together; because the field is volatile, a thread that sees it
          // non-null also sees the fully built descriptor. The marshallers use the default
          // instances to parse incoming bytes into the request and response types, and the
          // supplier lets reflection find this method in the protobuf schema.
          AssertionServiceGrpc.getGetAssertionSuggestionMethod = getGetAssertionSuggestionMethod = 
              io.grpc.MethodDescriptor.<AssertionConfigProto, SuggestionResultsProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "com.zalviren.assertion.protobuf.AssertionService", "GetAssertionSuggestion"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AssertionConfigProto.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SuggestionResultsProto.getDefaultInstance()))
                  .setSchemaDescriptor(new AssertionServiceMethodDescriptorSupplier("GetAssertionSuggestion"))
                  .build();
          }
        }
     }
     return getGetAssertionSuggestionMethod;
  }

  /**
   * Cache for the essential-tests descriptor, filled by the getter below with the same locking
   * pattern as the suggestion descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<EssentialTestsCommandPropsProto,
          EssentialTestsCommandResultProto> getCreateEssentialTestsMethod;

  @io.grpc.stub.annotations.RpcMethod(
          fullMethodName = SERVICE_NAME + '/' + "CreateEssentialTests",
          requestType = EssentialTestsCommandPropsProto.class,
          responseType = EssentialTestsCommandResultProto.class,
          methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<EssentialTestsCommandPropsProto,
          EssentialTestsCommandResultProto> getCreateEssentialTestsMethod() {
    // Same lazy double-checked build as the suggestion descriptor; only the message types and the
    // method name differ.
    io.grpc.MethodDescriptor<EssentialTestsCommandPropsProto, EssentialTestsCommandResultProto> getCreateEssentialTestsMethod;
    if ((getCreateEssentialTestsMethod = AssertionServiceGrpc.getCreateEssentialTestsMethod) == null) {
      synchronized (AssertionServiceGrpc.class) {
        if ((getCreateEssentialTestsMethod = AssertionServiceGrpc.getCreateEssentialTestsMethod) == null) {
          AssertionServiceGrpc.getCreateEssentialTestsMethod = getCreateEssentialTestsMethod =
                  io.grpc.MethodDescriptor.<EssentialTestsCommandPropsProto, EssentialTestsCommandResultProto>newBuilder()
                          .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                          .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                  "com.zalviren.assertion.protobuf.AssertionService", "CreateEssentialTests"))
                          .setSampledToLocalTracing(true)
                          .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  EssentialTestsCommandPropsProto.getDefaultInstance()))
                          .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                                  EssentialTestsCommandResultProto.getDefaultInstance()))
                          .setSchemaDescriptor(new AssertionServiceMethodDescriptorSupplier("CreateEssentialTests"))
                          .build();
        }
      }
    }
    return getCreateEssentialTestsMethod;
  }

  /**
   * Ping uses Empty for both request and response, so the call carries no payload either way and
   * its outcome is just success or a status error.
   */
  private static volatile io.grpc.MethodDescriptor<Empty,
      Empty> getPingMethod;

  /**
   * The method name here is lowercase, unlike the two above. It is matched exactly against the
   * schema by findMethodByName and in the full method name, so the same spelling must be kept in
   * the annotation, the full name and the supplier.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ping",
      requestType = Empty.class,
      responseType = Empty.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      Empty> getPingMethod() {
    io.grpc.MethodDescriptor<Empty, Empty> getPingMethod;
    if ((getPingMethod = AssertionServiceGrpc.getPingMethod) == null) {
      synchronized (AssertionServiceGrpc.class) {
        if ((getPingMethod = AssertionServiceGrpc.getPingMethod) == null) {
          AssertionServiceGrpc.getPingMethod = getPingMethod = 
              io.grpc.MethodDescriptor.<Empty, Empty>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "com.zalviren.assertion.protobuf.AssertionService", "ping"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new AssertionServiceMethodDescriptorSupplier("ping"))
                  .build();
          }
        }
     }
     return getPingMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Empty,
      com.zalviren.assertion.protobuf.SignatureCheckProto> getIsSignatureValidMethod;

  /**
   * Builds the signature-check descriptor the same way; the request is Empty, so the caller sends
   * nothing and the answer comes entirely from the server.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "isSignatureValid",
      requestType = Empty.class,
      responseType = com.zalviren.assertion.protobuf.SignatureCheckProto.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<Empty,
      com.zalviren.assertion.protobuf.SignatureCheckProto> getIsSignatureValidMethod() {
    io.grpc.MethodDescriptor<Empty, com.zalviren.assertion.protobuf.SignatureCheckProto> getIsSignatureValidMethod;
    if ((getIsSignatureValidMethod = AssertionServiceGrpc.getIsSignatureValidMethod) == null) {
      synchronized (AssertionServiceGrpc.class) {
        if ((getIsSignatureValidMethod = AssertionServiceGrpc.getIsSignatureValidMethod) == null) {
          AssertionServiceGrpc.getIsSignatureValidMethod = getIsSignatureValidMethod = 
              io.grpc.MethodDescriptor.<Empty, com.zalviren.assertion.protobuf.SignatureCheckProto>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "com.zalviren.assertion.protobuf.AssertionService", "isSignatureValid"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.zalviren.assertion.protobuf.SignatureCheckProto.getDefaultInstance()))
                  .setSchemaDescriptor(new AssertionServiceMethodDescriptorSupplier("isSignatureValid"))
                  .build();
          }
        }
     }
     return getIsSignatureValidMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AssertionServiceStub newStub(io.grpc.Channel channel) {
    // Each call creates a fresh stub over the given channel with default call options; stubs do
    // not own the channel, so shutting it down is left to the caller.
    return new AssertionServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AssertionServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Calls on this stub block the calling thread until the server replies or the call fails.
    return new AssertionServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AssertionServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return new AssertionServiceFutureStub(channel);
  }

  /**
   * Server-side base: a subclass overrides the handlers it supports and registers itself through
   * bindService. Any handler left as is answers with gRPC's UNIMPLEMENTED status rather than
   * leaving the call unanswered.
   */
  public static abstract class AssertionServiceImplBase implements io.grpc.BindableService {

    public void getAssertionSuggestion(AssertionConfigProto request,
        io.grpc.stub.StreamObserver<SuggestionResultsProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetAssertionSuggestionMethod(), responseObserver);
    }

    public void createEssentialTests(EssentialTestsCommandPropsProto request,
                                     io.grpc.stub.StreamObserver<EssentialTestsCommandResultProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCreateEssentialTestsMethod(), responseObserver);
    }

    public void ping(Empty request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPingMethod(), responseObserver);
    }

    public void isSignatureValid(Empty request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.SignatureCheckProto> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getIsSignatureValidMethod(), responseObserver);
    }

    /**
     * Final so the routing stays fixed: each descriptor is paired with a MethodHandlers holding
     * this instance and a method id, and that id alone decides which handler invoke calls.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
              .addMethod(
                      getGetAssertionSuggestionMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      AssertionConfigProto,
                                      SuggestionResultsProto>(
                                      this, METHODID_GET_ASSERTION_SUGGESTION)))
              .addMethod(
                      getCreateEssentialTestsMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      EssentialTestsCommandPropsProto,
                                      EssentialTestsCommandResultProto>(
                                      this, METHODID_CREATE_ESSENTIAL_TESTS)))
              .addMethod(
                      getPingMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      Empty>(
                                      this, METHODID_PING)))
              .addMethod(
                      getIsSignatureValidMethod(),
                      io.grpc.stub.ServerCalls.asyncUnaryCall(
                              new MethodHandlers<
                                      Empty,
                                      SignatureCheckProto>(
                                      this, METHODID_IS_SIGNATURE_VALID)))
              .build();
    }
  }

  /**
   * Asynchronous client: each method starts the call and returns immediately, delivering the
   * response or the error to the given StreamObserver.
   */
  public static final class AssertionServiceStub extends io.grpc.stub.AbstractStub<AssertionServiceStub> {
    /**
     * Private constructors leave newStub as the only way to create one from outside, apart from
     * copies made through build.
     */
    private AssertionServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private AssertionServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub when options such as a deadline are changed through its with methods,
     * producing a new stub on the same channel instead of mutating this one.
     */
    @java.lang.Override
    protected AssertionServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new AssertionServiceStub(channel, callOptions);
    }

    /**
     * A new ClientCall is created per invocation from the channel and this stub's options, so one
     * stub can be reused for many calls.
     */
    public void getAssertionSuggestion(AssertionConfigProto request,
        io.grpc.stub.StreamObserver<SuggestionResultsProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetAssertionSuggestionMethod(), getCallOptions()), request, responseObserver);
    }

    public void createEssentialTests(EssentialTestsCommandPropsProto request,
                                     io.grpc.stub.StreamObserver<EssentialTestsCommandResultProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
              getChannel().newCall(getCreateEssentialTestsMethod(), getCallOptions()), request, responseObserver);
    }

    public void ping(Empty request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request, responseObserver);
    }

    public void isSignatureValid(Empty request,
        io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.SignatureCheckProto> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getIsSignatureValidMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method waits for the single response and returns it; a failed call
   * surfaces as a StatusRuntimeException instead of a return value.
   */
  public static final class AssertionServiceBlockingStub extends io.grpc.stub.AbstractStub<AssertionServiceBlockingStub> {
    private AssertionServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private AssertionServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AssertionServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new AssertionServiceBlockingStub(channel, callOptions);
    }

    public SuggestionResultsProto getAssertionSuggestion(AssertionConfigProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetAssertionSuggestionMethod(), getCallOptions(), request);
    }

    public EssentialTestsCommandResultProto createEssentialTests(EssentialTestsCommandPropsProto request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
              getChannel(), getCreateEssentialTestsMethod(), getCallOptions(), request);
    }

    public Empty ping(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPingMethod(), getCallOptions(), request);
    }

    public com.zalviren.assertion.protobuf.SignatureCheckProto isSignatureValid(Empty request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getIsSignatureValidMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client: each method returns a Guava ListenableFuture that completes with the response
   * or fails with the call's status.
   */
  public static final class AssertionServiceFutureStub extends io.grpc.stub.AbstractStub<AssertionServiceFutureStub> {
    private AssertionServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private AssertionServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AssertionServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new AssertionServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<SuggestionResultsProto> getAssertionSuggestion(
        AssertionConfigProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetAssertionSuggestionMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<EssentialTestsCommandResultProto> createEssentialTests(
            EssentialTestsCommandPropsProto request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
              getChannel().newCall(getCreateEssentialTestsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<Empty> ping(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPingMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalviren.assertion.protobuf.SignatureCheckProto> isSignatureValid(
        Empty request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getIsSignatureValidMethod(), getCallOptions()), request);
    }
  }

  /**
   * Method ids used only inside this class to route server calls. bindService hands each id to
   * MethodHandlers and invoke switches on it, so both places must use the same id for each method.
   */
  private static final int METHODID_GET_ASSERTION_SUGGESTION = 0;
  private static final int METHODID_CREATE_ESSENTIAL_TESTS = 1;
  private static final int METHODID_PING = 2;
  private static final int METHODID_IS_SIGNATURE_VALID = 3;

  /**
   * Adapter between gRPC's server call helpers and AssertionServiceImplBase, holding the
   * implementation and the method id. It implements all four handler interfaces, but bindService
   * wraps every instance with asyncUnaryCall, so only the unary invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AssertionServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(AssertionServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Casts request and observer to the concrete types of the selected method; the casts hold
     * because bindService pairs each id with the descriptor of the same method.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_ASSERTION_SUGGESTION:
          serviceImpl.getAssertionSuggestion((AssertionConfigProto) request,
              (io.grpc.stub.StreamObserver<SuggestionResultsProto>) responseObserver);
          break;
        case METHODID_CREATE_ESSENTIAL_TESTS:
          serviceImpl.createEssentialTests((EssentialTestsCommandPropsProto) request,
                  (io.grpc.stub.StreamObserver<EssentialTestsCommandResultProto>) responseObserver);
          break;
        case METHODID_PING:
          serviceImpl.ping((Empty) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_IS_SIGNATURE_VALID:
          serviceImpl.isSignatureValid((Empty) request,
              (io.grpc.stub.StreamObserver<com.zalviren.assertion.protobuf.SignatureCheckProto>) responseObserver);
          break;
        // An id with no case here throws at the first call of that method.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point: the switch has only a default branch, so it always throws; none of
     * the four methods is streaming.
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
   * Gives gRPC reflection access to the protobuf schema: the file descriptor comes from
   * AssertionServiceOuterClass and the service is looked up in it by its short name.
   */
  private static abstract class AssertionServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    AssertionServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return AssertionServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the schema has no service of that name, and the method
      // supplier below would then fail with a NullPointerException.
      return getFileDescriptor().findServiceByName("AssertionService");
    }
  }

  /**
   * Attached at the service level in getServiceDescriptor, where no single method applies.
   */
  private static final class AssertionServiceFileDescriptorSupplier
      extends AssertionServiceBaseDescriptorSupplier {
    AssertionServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor, keeping the method's name so its schema entry can be found
   * later.
   */
  private static final class AssertionServiceMethodDescriptorSupplier
      extends AssertionServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    AssertionServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves on each call; the name must match the schema exactly, including case.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the whole-service descriptor, filled once by getServiceDescriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * ImplBase.bindService calls this too, so it is the one place that lists all four methods
   * together; a new method must be added here as well as to bindService.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The method getters called inside this block synchronize on the same class monitor; Java
      // monitors are reentrant, so the nested locking cannot deadlock.
      synchronized (AssertionServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Building the service descriptor also forces all four method descriptors into
          // existence, so after this call every getter takes its fast path.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new AssertionServiceFileDescriptorSupplier())
              .addMethod(getGetAssertionSuggestionMethod())
              .addMethod(getCreateEssentialTestsMethod())
              .addMethod(getPingMethod())
              .addMethod(getIsSignatureValidMethod())
              .build();
        }
      }
    }
    return result;
  }
}
